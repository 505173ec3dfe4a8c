/*
 * Tests the vote list and vote detail screens against a StubServer with U-ZHANG signed in.
 * detail() builds VoteDetailActivity from an Intent and waits until its radio group has options,
 * which shows the vote has loaded. The first test votes once from the list, then rebuilds from the
 * same Intent to see the stored vote. The server keeps its state within a test, so the second
 * screen shows that vote. The second test opens the finished vote V-2 directly and checks that
 * nothing on it can be chosen.
 */
package com.mivilia.ihome.app.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.personalCenter.Residents;
import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.Loopers;
import com.mivilia.ihome.testing.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoteTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        SignIn.zhang();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static VoteDetailActivity detail(Intent intent) {
        VoteDetailActivity screen = Robolectric.buildActivity(VoteDetailActivity.class, intent).setup().get();
        RadioGroup options = screen.findViewById(R.id.radio_group);
        // Options appear in radio_group only after the server reply, so an empty group means the
        // vote is still loading.
        assertTrue(Loopers.idleUntil(() -> options.getChildCount() > 0));
        return screen;
    }

    @Test
    public void aSurveyFromTheListTakesOneVoteThatIsStored() {
        VoteListActivity list = Robolectric.buildActivity(VoteListActivity.class).setup().get();
        RecyclerView rows = Residents.all(list.findViewById(R.id.pullLoadMoreRecyclerView), RecyclerView.class).get(0);
        // The list must hold exactly the two seeded votes. Residents.text then returns null until
        // the wanted title has been bound.
        assertTrue(Loopers.idleUntil(() -> rows.getAdapter().getItemCount() == 2));
        Loopers.idleUntil(() -> Residents.text(rows, "关于增设电动车充电桩的投票") != null);
        View row = (View) Residents.text(rows, "关于增设电动车充电桩的投票").getParent();
        // The date text of a vote that is still open ends with the in-progress marker.
        assertTrue(((TextView) row.findViewById(R.id.voteDate)).getText().toString().endsWith("（进行中）"));
        row.findViewById(R.id.layout_item).performClick();
        Intent intent = Residents.started("VoteDetailActivity");
        assertEquals("V-1", intent.getStringExtra("voteSid"));

        VoteDetailActivity screen = detail(intent);
        RadioGroup options = screen.findViewById(R.id.radio_group);
        assertEquals(3, options.getChildCount());
        Button vote = screen.findViewById(R.id.btn_vote);
        vote.performClick();
        // With nothing checked, the vote is refused at once with a toast, so no idle is needed.
        assertEquals("请选择投票选项", ShadowToast.getTextOfLatestToast());

        ((RadioButton) options.getChildAt(0)).setChecked(true);
        vote.performClick();
        assertTrue(Loopers.idleUntil(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast())));
        // After a successful vote, the same button changes its text in place.
        assertEquals("已投票", vote.getText().toString());

        VoteDetailActivity again = detail(intent);
        RadioButton chosen = (RadioButton) ((RadioGroup) again.findViewById(R.id.radio_group)).getChildAt(0);
        // The rebuilt screen shows the server's count on the label, 1 after this single vote. The
        // chosen option stays checked and the button is disabled.
        assertEquals("同意（1票）", chosen.getText().toString());
        assertTrue(chosen.isChecked());
        assertFalse(again.findViewById(R.id.btn_vote).isEnabled());
    }

    @Test
    public void aFinishedSurveyShowsItsResultAndTakesNoVote() {
        // Opened by voteSid alone, the same extra the list row passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoteDetailActivity.class).putExtra("voteSid", "V-2");
        VoteDetailActivity screen = detail(intent);
        Button vote = screen.findViewById(R.id.btn_vote);
        // A finished vote shows its end label on a disabled button.
        assertEquals("已结束", vote.getText().toString());
        assertFalse(vote.isEnabled());
        RadioButton option = (RadioButton) ((RadioGroup) screen.findViewById(R.id.radio_group)).getChildAt(1);
        assertEquals("不同意（0票）", option.getText().toString());
        // Each option still shows its count, 0 here, but is disabled.
        assertFalse(option.isEnabled());
        assertNotNull(Residents.text(screen.getWindow().getDecorView(), "东门拟改为人车分流，请投票。"));
    }
}
