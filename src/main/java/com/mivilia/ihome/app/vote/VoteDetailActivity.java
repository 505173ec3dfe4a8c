/*
 * Loads one vote by the voteSid intent extra and the user's sid. show() then fills the subject,
 * content, due date, one radio button per option and the state of the vote button from the
 * returned VoteDetailTo. vote() sends the chosen option's sid with the user and apartment sids
 * and, on success, passes the returned vote back to show(), so the screen follows the server's
 * latest state. A response counts as good only when getSuccess() is 0 and data is present;
 * otherwise its message is shown as a toast.
 */
package com.mivilia.ihome.app.vote;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.VoteApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.vote.VoteDetailTo;
import com.mivilia.ihome.module.vote.VoteOptionTo;
import com.mivilia.ihome.module.vote.VoteParam;

import retrofit.client.Response;

/**
 * 业主调查详情：题目、说明、截止日期和选项；未结束且未投过票时可投票，否则显示各选项票数
 */
public class VoteDetailActivity extends BaseActivity {

    private TextView mTextSubject;
    private TextView mTextContent;
    private TextView mTextDueDate;
    private RadioGroup mRadioGroup;
    private Button mBtnVote;

    private String voteSid;
    /**
     * Set by show(); vote() does nothing until the detail has loaded.
     */
    private VoteDetailTo mVote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        ((TextView) findViewById(R.id.text_title)).setText("业主调查");
        toolbar.setNavigationIcon(R.drawable.btn_back_v3);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mTextSubject = (TextView) findViewById(R.id.text_subject);
        mTextContent = (TextView) findViewById(R.id.text_content);
        mTextDueDate = (TextView) findViewById(R.id.text_due_date);
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        mBtnVote = (Button) findViewById(R.id.btn_vote);
        mBtnVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vote();
            }
        });
        voteSid = getIntent().getStringExtra("voteSid");
        ApiClient.create(VoteApi.class).findVoteDetail(voteSid, mUserHelper.getSid(), new HttpCallback<MessageTo<VoteDetailTo>>(this) {
            @Override
            public void success(MessageTo<VoteDetailTo> msg, Response response) {
                if (msg.getSuccess() == 0 && msg.getData() != null) {
                    show(msg.getData());
                } else {
                    AndTools.showToast(getThisContext(), msg.getMessage());
                }
            }
        });
    }

    /**
     * Options are radio buttons tagged with their sid; once the vote is finished or the user has
     * voted they show their counts and can no longer be chosen.
     */
    private void show(VoteDetailTo vote) {
        mVote = vote;
        mTextSubject.setText(vote.getVoteSubject());
        mTextContent.setText(vote.getVoteContent());
        mTextDueDate.setText("截止日期：" + vote.getDueDate());
        // getFinish() == 1 marks a finished vote; a non-null getMyOption() is matched against
        // option sids below, so it names the option this user chose.
        boolean closed = vote.getFinish() == 1 || vote.getMyOption() != null;
        // Cleared first because show() runs again after a vote, and the old buttons would
        // otherwise stay beside the new ones.
        mRadioGroup.removeAllViews();
        if (vote.getOptions() != null) {
            for (VoteOptionTo option : vote.getOptions()) {
                RadioButton button = new RadioButton(this);
                // RadioGroup tracks the checked button by view id, so each button needs its own id
                // for getCheckedRadioButtonId() in vote() to find it.
                button.setId(View.generateViewId());
                // The tag carries the option sid that vote() reads back.
                button.setTag(option.getOptionSid());
                button.setText(closed ? option.getContent() + "（" + option.getCount() + "票）" : option.getContent());
                button.setEnabled(!closed);
                mRadioGroup.addView(button);
                // equals is false for a null getMyOption(), so on an open vote nothing starts
                // checked.
                button.setChecked(option.getOptionSid().equals(vote.getMyOption()));
            }
        }
        // The label says why the button is off, and a finished vote takes precedence over one
        // already voted on.
        if (vote.getFinish() == 1) {
            mBtnVote.setText("已结束");
        } else if (vote.getMyOption() != null) {
            mBtnVote.setText("已投票");
        } else {
            mBtnVote.setText("投票");
        }
        mBtnVote.setEnabled(!closed);
    }

    private void vote() {
        if (mVote == null) {
            return;
        }
        // getCheckedRadioButtonId() is -1 when nothing is chosen, and findViewById(-1) finds no
        // view.
        View checked = mRadioGroup.findViewById(mRadioGroup.getCheckedRadioButtonId());
        if (checked == null) {
            AndTools.showToast(this, "请选择投票选项");
            return;
        }
        VoteParam param = new VoteParam();
        param.setVoteSid(voteSid);
        param.setUserSid(mUserHelper.getSid());
        param.setApartmentSid(mHelper.getSid());
        param.setOptionSid((String) checked.getTag());
        // Disabled while the request runs so a second tap cannot send another vote; every failed
        // path enables it again, while success leaves show() to set it from the returned state.
        mBtnVote.setEnabled(false);
        ApiClient.create(VoteApi.class).vote(param, new HttpCallback<MessageTo<VoteDetailTo>>(this) {
            @Override
            public void success(MessageTo<VoteDetailTo> msg, Response response) {
                if (msg.getSuccess() == 0 && msg.getData() != null) {
                    AndTools.showToast(getThisContext(), "投票成功");
                    show(msg.getData());
                } else {
                    mBtnVote.setEnabled(true);
                    AndTools.showToast(getThisContext(), msg.getMessage());
                }
            }

            @Override
            public void failure(retrofit.RetrofitError error) {
                mBtnVote.setEnabled(true);
                super.failure(error);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
