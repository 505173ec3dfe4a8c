package com.mivilia.ihome.app.propertyDynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.property.AreaTesting;
import com.mivilia.ihome.module.owner.EmployeeTo;
import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.Loopers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** "物业动态" from the home grid: the latest work log, activities and staff, their lists, and a staff page. */
@RunWith(RobolectricTestRunner.class)
public class PropertyNewsTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        AreaTesting.login();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private static <A extends Activity> A shows(Class<A> type, Intent open, String text) {
        A screen = Robolectric.buildActivity(type, open).setup().visible().get();
        assertTrue(AreaTesting.texts(screen.getWindow().getDecorView()),
                Loopers.idleUntil(() -> AreaTesting.texts(screen.getWindow().getDecorView()).contains(text)));
        return screen;
    }

    @Test
    public void newsAndTheirListsShowTheStandInsData() {
        PropertyDynamicActivity news = shows(PropertyDynamicActivity.class, null, "更换2栋1单元楼道灯");
        // activities and staff are asked for only after the work log has come back
        assertTrue(AreaTesting.texts(news.getWindow().getDecorView()), Loopers.idleUntil(() -> {
            String shown = AreaTesting.texts(news.getWindow().getDecorView());
            return shown.contains("小区绿化提升工程完工") && shown.contains("王管家");
        }));

        news.findViewById(R.id.layout_work_log_more).performClick();
        shows(WorkLogActivity.class, AreaTesting.started(WorkLogActivity.class), "巡查1栋、2栋消防通道，已清理堆放杂物");
        news.findViewById(R.id.layout_past_activity_more).performClick();
        shows(PastActivitiesActivity.class, AreaTesting.started(PastActivitiesActivity.class), "小区绿化提升工程完工");
        news.findViewById(R.id.layout_staff_more).performClick();
        shows(PropertyStaffListActivity.class, AreaTesting.started(PropertyStaffListActivity.class), "王管家");
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void aStaffMemberIsLikedAndCommented() {
        PropertyStaffListActivity staff = shows(PropertyStaffListActivity.class, null, "王管家");
        RecyclerView rows = AreaTesting.find(staff.findViewById(R.id.pullLoadMoreRecyclerView), RecyclerView.class);
        rows.getChildAt(0).findViewById(R.id.frame_layout).performClick();
        Intent open = AreaTesting.started(PropertyStaffDetailActivity.class);
        assertEquals("王管家", ((EmployeeTo) open.getSerializableExtra("EmployeeTo")).getEmployee().getName());

        PropertyStaffDetailActivity page = shows(PropertyStaffDetailActivity.class, open, "楼栋管家");
        page.findViewById(R.id.text_like_number).performClick();
        assertTrue(Loopers.idleUntil(() -> "点赞成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertTrue(AreaTesting.texts(page.getWindow().getDecorView()), Loopers.idleUntil(() -> AreaTesting.texts(page.getWindow().getDecorView()).contains("张伟")));
        ((EditText) page.findViewById(R.id.emojicon_edit_text)).setText("服务很周到");
        page.findViewById(R.id.btn_send).performClick();
        ((android.support.v4.view.ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertTrue(Loopers.idleUntil(() -> AreaTesting.texts(page.getWindow().getDecorView()).contains("服务很周到")));
    }
}
