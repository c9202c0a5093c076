/*
 * Shows one forum review with its sub-replies and lets the user reply to it, like it, report it or
 * delete it. The review comes either from the intent extras or, when "from" is 1, from a fetch
 * whose result reaches the handler's 201517 branch; both paths end in loadView, which fills the
 * header and starts the paged reply list. Background tasks report back through the single Handler
 * built in initHandler, whose switch updates mReview, the like counter, the adapter and
 * resultType. finish hands mReview back to the caller with resultType as the result code, and when
 * replies were loaded it trims them to a preview of at most two. The reply bar, soft keyboard and
 * emoji panel are switched by a flag tracked from layout resizes and by delayed handler messages.
 */
package com.garberia.community;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.garberia.community.adapter.SubreviewAdapter;
import com.garberia.community.emojicon.EmojiconEditText;
import com.garberia.community.emojicon.EmojiconTextView;
import com.garberia.community.emojicon.emotionicon.ViewFlowAdIconAdapter;
import com.garberia.community.entity.BBSThread;
import com.garberia.community.entity.DataJson;
import com.garberia.community.entity.Review;
import com.garberia.community.entity.Subreviews;
import com.garberia.community.message.entity.MessageForLike;
import com.garberia.community.message.web.AsyncTask;
import com.garberia.community.pop.ReportDeletePopupwindow;
import com.garberia.community.task.AddLikeThreadReviewTask;
import com.garberia.community.task.AddSubReviewTask;
import com.garberia.community.task.BBSReportTask;
import com.garberia.community.task.DeleteLikeThreadReviewTask;
import com.garberia.community.task.DeleteThreadReviewTask;
import com.garberia.community.task.GetThreadReviewInfoByIdTask;
import com.garberia.community.util.ActivityResize;
import com.garberia.community.util.Constant;
import com.garberia.community.util.JsonBaseActivity;
import com.garberia.community.util.PixelConvertUtil;
import com.garberia.util.json.ReErrorCode;
import com.garberia.community.util.ResizeLayout;
import com.garberia.community.util.TitlebarUtil;
import com.garberia.util.data.DataCheckUtil;
import com.garberia.community.util.data.MyDateUtil;
import com.garberia.fetalheart.util.data.StringUtill;
import com.garberia.community.util.omeview.CircleFlowIndicator;
import com.garberia.community.util.omeview.ViewFlow;
import com.garberia.community.util.xlist.BaseListView;
import com.garberia.community.web.GetBBSSubReviewsByReviewId;
import com.garberia.fetalheart.R;
import com.garberia.fetalheart.me.user.LoginActivity;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;
import com.garberia.fetalheart.util.dialog.MyDialog;
import com.garberia.util.others.OMEToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Typed on Subreviews, so the inherited adapter and mListView hold sub-replies; page_index,
 * imageLoader and options are also inherited fields used below.
 */
public class CommentsReplyActivity extends JsonBaseActivity<Subreviews> {
    /**
     * The one handler given to every task started here; it is built in initHandler before init
     * runs, because init may start a task with it at once.
     */
    private Handler handler;
    // top_view
    private LinearLayout ll_subComment_head;
    private InputMethodManager manager;
    private ImageView iv_avatar;
    private TextView praise;
    private EmojiconTextView tv_comment_username;
    private TextView tv_comment_time;
    private EmojiconTextView tv_comment_content;
    private List<Subreviews> subComments;
    private Subreviews subComment;
    /**
     * Member id of the forum post, from "forumPost_memberId" with -1 when that extra is absent; it
     * stays 0 when "from" is 1. It is passed on to SubreviewAdapter.
     */
    private int owner_id;
    /**
     * Read from the intent; setKey opens a reply to the header when it is 1, or to subComment when
     * it is 2.
     */
    private int flag = 0;
    /**
     * When it equals "admin", the title button reads delete and opens the admin popup.
     * getStringExtra can leave it null, so each use checks for null first.
     */
    private String role = "";
    private LinearLayout ll_comment_layout;
    private EmojiconEditText et_comment;
    private TextView sendSubCommentText;
    /**
     * Kept by the resize listener in loadView: true when the layout did not shrink on its last
     * resize.
     */
    private boolean isSoftKeyBoardHidden = true;
    private ResizeLayout rl_main;
    /**
     * Lets the first automatic reply call from setKey pass without sending a logged-out user to
     * the login screen; it is cleared after that.
     */
    private boolean isFirst = true;
    /**
     * Makes sure the KEY message goes out only once, after the first page of replies loads.
     */
    private boolean key = true;
    private final int KEY = 20160107;
    private Button delete;
    private ImageButton add_expression; // 显示表情按钮
    private RelativeLayout expression_re; // 表情viewpager
    private ViewFlow expression_viewflow;
    private CircleFlowIndicator expression_circleflowindicator;
    private ViewFlowAdIconAdapter mViewFlowAdIconAdapter;
    /**
     * True when the viewer wrote the review, or whenever the screen was opened from the message
     * list; it picks delete over report in the title button and the dialog.
     */
    private boolean isDelete = false;
    private Review mReview;
    private BBSThread mBBSThread;
    /**
     * Set to 1 or 2 by handler branches and read by finish.
     */
    private int resultType = 0;
    private int from = 0;
    /**
     * Target of the next reply, set by replyHeader or replyItem; it stays 0 and null until one of
     * them runs.
     */
    private int target_member_id;
    private String target_member_name;
    /**
     * Built by addSubComment and held here until the handler's 6010 branch adds it to the list.
     */
    private Subreviews newSubreviews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_activity_comments_reply);
        // The keyboard starts hidden; the reply bar opens only on demand.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ActivityResize.assistActivity(this);
        // initHandler must come first, because init can start a task that is given the handler.
        initHandler();
        init();
    }

    @Override
    protected void init() {
        super.init();
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        from = getIntent().getIntExtra("from", 0); // 0访问论坛界面 ， 1为从消息列表页面访问
        // Message-list path: isDelete is forced true and only the view shell is built here.
        // mReview stays null until the 201517 branch stores the fetched review and calls loadView.
        if (from == 1) {
            isDelete = true;
            MessageForLike mMessageForLike = (MessageForLike) getIntent().getSerializableExtra("mMessageForLike");
            new GetThreadReviewInfoByIdTask(context, mMessageForLike.getThread_id(), mMessageForLike.getReview_id(),
                    handler).executeOnExecutor(AsyncTask.LIMITED_TASK_EXECUTOR);
            initTitleBar();
            initView();
        } else {
            // Forum path: everything the header needs comes from the intent, so loadView can run
            // at once.
            owner_id = getIntent().getIntExtra("forumPost_memberId", -1);
            flag = getIntent().getIntExtra("flag", 0);
            System.out.println("flag" + flag);
            role = getIntent().getStringExtra("role");
            mBBSThread = (BBSThread) getIntent().getSerializableExtra("dto");
            mReview = (Review) getIntent().getSerializableExtra("comment");
            subComments = mReview.getSubreviews();
            // A review with no replies yields null, which is replaced by an empty list so later
            // reads need no null check.
            if (subComments == null) {
                subComments = new ArrayList<Subreviews>();
            }
            if (mReview.getMember_id() == MySharedPreferencesUtil.getMemberId(context)) {
                isDelete = true;
            }
            // initTitleBar reads isDelete and role, so both must be set before it runs.
            initTitleBar();
            initView();
            loadView();
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // 把返回数据s存入Intent
        Bundle bundle = new Bundle();
        // Skipped when the list was never built or the review was deleted. Example: with 5 loaded
        // replies the preview keeps replies 0 and 1 and review_count becomes 5; with 1 reply, that
        // list is kept and the count becomes 1.
        if (adapter != null && resultType != 2) {
            List<Subreviews> subreviews = adapter.getDatas();
            if (subreviews.size() > 2) {
                List<Subreviews> preview = new ArrayList<Subreviews>();
                preview.add(subreviews.get(0));
                preview.add(subreviews.get(1));
                mReview.setSubreviews(preview);
            } else {
                mReview.setSubreviews(subreviews);
            }
            mReview.setReview_count(subreviews.size());
        }
        bundle.putSerializable("comment", mReview);
        intent.putExtras(bundle);
        // The result code is resultType: 0 means unchanged, 1 means a reply or like changed, 2
        // means deleted.
        setResult(resultType, intent);
        super.finish();
    }

    @Override
    protected void initHandler() {
        // handleMessage switches on msg.what; posted Runnables run without reaching it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Adds the posted reply locally without reloading. On an anonymous review the
                    // name becomes "匿名", and a reply from the review's author is marked as
                    // original poster.
                    case 6010:
                        if (mReview.isIs_anonymity())
                            newSubreviews.setName("匿名");
                        if (newSubreviews.getMember_id() == mReview.getMember_id())
                            newSubreviews.setIs_original_poster(true);
                        adapter.add2(newSubreviews);// 局部刷新
                        resultType = 1;
                        break;

                    // The counter changes only here, after the task reports back, and not when the
                    // button is tapped.
                    case 201511:// 点赞成功
                        resultType = 1;
                        mReview.setIs_like(true);
                        mReview.setLike_count(mReview.getLike_count() + 1);
                        praise.setSelected(true);
                        praise.setText(mReview.getLike_count() + "");
                        break;
                    case 201512:// 取消赞成功
                        resultType = 1;
                        praise.setSelected(false);
                        mReview.setLike_count(mReview.getLike_count() - 1);
                        mReview.setIs_like(false);
                        praise.setText(mReview.getLike_count() + "");
                        break;
                    // The title button is created hidden in initTitleBar, and this is the branch
                    // that makes it visible.
                    case 0:
                        delete.setVisibility(View.VISIBLE);
                        showError(0, null, null);
                        break;
                    // Deliberately ignored.
                    case Constant.TOTAL_NUMBER:
                        break;
                    // The review is gone ("评论已被删除"); the next case shows the same kind of error
                    // for a deleted topic.
                    case 190:
                        showError(2, "评论已被删除", null);
                        break;
                    case 243:
                        showError(2, "话题已被删除", null);
                        break;
                    // After a delete succeeds (the author's, or an admin's: 20151112), the wait
                    // lets the toast or animation show before finish returns type 2.
                    case 20151112:
                    case 201513:
                        postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                resultType = 2;
                                finish();
                            }
                        }, 1000);
                        break;
                    // This and 201511302 are posted 100 ms after the emoji button is tapped, to
                    // open the panel or the keyboard.
                    case 201511301:
                        ShowExpression(true);
                        break;
                    case 201511302:
                        selectComment();
                        break;

                    // Result of the message-list fetch. It repeats init's null-list and author
                    // checks, then fills the screen. The title bar is not rebuilt, so the label
                    // chosen in init stays.
                    case 201517:
                        mReview = (Review) msg.obj;
                        subComments = mReview.getSubreviews();
                        if (subComments == null) {
                            subComments = new ArrayList<Subreviews>();
                        }
                        if (mReview.getMember_id() == MySharedPreferencesUtil.getMemberId(context)) {
                            isDelete = true;
                        }
                        loadView();
                        break;
                    // Any code not listed becomes a toast text through ReErrorCode, with msg.obj
                    // passed along as the detail when present.
                    default:// 失败
                        String errmsg = null;
                        if (msg.obj != null) {
                            errmsg = String.valueOf(msg.obj);
                        }
                        String errStr = ReErrorCode.reString(context, msg.what, errmsg);
                        OMEToast.show(context, errStr);
                        break;
                    // In a Java switch the textual order of labels does not affect matching, so
                    // KEY is still caught here even though it sits after default.
                    case KEY:
                        setKey();
                        break;
                }
            }
        };

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitlebarUtil.showTitleName2(activity, R.string.your_comments2);
        // The label is chosen here, and a later change to isDelete does not change it.
        if (isDelete)
            delete = TitlebarUtil.showBtnRight2(activity, R.string.to_delete);
        else
            delete = TitlebarUtil.showBtnRight2(activity, R.string.to_report);
        // An admin always sees the delete label, even on another user's review.
        if (role != null && role.equals("admin")) {
            delete.setText(R.string.to_delete);
        }
        delete.setOnClickListener(this);
        // It stays hidden until the handler's 0 branch shows it.
        delete.setVisibility(View.GONE);
        TitlebarUtil.DayNightTheme(activity);

    }

    @Override
    protected void initView() {
        // mListView must be assigned before onResume, which gives it the scroll listener.
        mListView = (BaseListView) findViewById(R.id.list_reply_view);
        // The base setup runs only after mListView is assigned.
        super.initView();
        et_comment = (EmojiconEditText) findViewById(R.id.forum_thread_detail_et_comment);
        ll_comment_layout = (LinearLayout) findViewById(R.id.forum_thread_detail_ll_comment_layout);
        sendSubCommentText = (TextView) findViewById(R.id.forum_thread_detail_btn_sendComment);

        rl_main = (ResizeLayout) findViewById(R.id.comment_reply_rl_parent);
        // initHeader adds a header view to mListView, so the list must already be found.
        initHeader();
        add_expression = (ImageButton) findViewById(R.id.add_expression);
        add_expression.setOnClickListener(this);
        expression_re = (RelativeLayout) findViewById(R.id.expression_re);
        expression_re.setVisibility(View.GONE);
        expression_viewflow = (ViewFlow) findViewById(R.id.expression_viewflow);
        expression_circleflowindicator = (CircleFlowIndicator) findViewById(R.id.expression_circleflowindicator);
        // The emoji pages get et_comment as their target view.
        mViewFlowAdIconAdapter = new ViewFlowAdIconAdapter(context, PixelConvertUtil.getIconCloum(this), 3,
                et_comment);
        expression_viewflow.setAdapter(mViewFlowAdIconAdapter);
        // The side buffer is set to the adapter's full page count.
        expression_viewflow.setmSideBuffer(mViewFlowAdIconAdapter.getCount());
        expression_viewflow.setFlowIndicator(expression_circleflowindicator);

    }

    protected void initHeader() {
        // header
        View header = getLayoutInflater().inflate(R.layout.comm_subreview_header, null);
        ll_subComment_head = (LinearLayout) header.findViewById(R.id.subcomment_linearlayout_head_id);
        iv_avatar = (ImageView) header.findViewById(R.id.comment_list_item_iv_avatar);
        tv_comment_username = (EmojiconTextView) header.findViewById(R.id.comment_list_item_tv_username);
        praise = (TextView) header.findViewById(R.id.praise);
        praise.setOnClickListener(this);
        tv_comment_time = (TextView) header.findViewById(R.id.comment_list_item_tv_time);
        tv_comment_content = (EmojiconTextView) header.findViewById(R.id.comment_list_item_tv_content);
        // Passing false makes the header unselectable, so header taps never reach the item
        // listener; the ll_subComment_head click listener in loadView handles them.
        mListView.addHeaderView(header, null, false);
    }

    /**
     * 加载数据
     */
    private void loadListview() {

        // Each page is fetched from the server. page_index counts pages that returned rows, and
        // the returned map carries it under "page".
        BaseListView.DataFactory<Subreviews> dataFactory = new BaseListView.DataFactory<Subreviews>() {
            @SuppressWarnings({"rawtypes"})
            @Override
            public HashMap<String, Object> getDatasInBackground2(int skip, int limit, List<Subreviews> currentDatas)
                    throws Exception {
                // A skip of 0 is a full refresh, so page counting starts over.
                if (skip == 0)
                    page_index = 1;
                int search_type = 1;
                int subreview_id = 0;
                // Paging is by cursor: a later page asks for replies after the id of the last
                // loaded reply. On the first page the id stays 0. Example: if the loaded replies
                // end with id 57, the request carries 57.
                if (adapter != null && skip != 0 && adapter.getDatas().size() > 0) {
                    subreview_id = adapter.getDatas().get(adapter.getCount() - 1).getId();
                }
                DataJson mDataJson = new DataJson(context);
                mDataJson.setSubReview(mReview.getThread_id(), mReview.getId(), subreview_id, search_type, 1);
                GetBBSSubReviewsByReviewId mGetBBSSubReviewsByReviewId = new GetBBSSubReviewsByReviewId(context,
                        "GetBBSSubReviewsByReviewId", mDataJson.getParam(), handler);
                HashMap<String, Object> map = mGetBBSSubReviewsByReviewId.getResult();
                // An empty page leaves page_index unchanged.
                if (((List) map.get("list")).size() > 0)
                    page_index++;
                // Only the first load sends KEY, which runs setKey to open a reply that may have
                // been asked for.
                if (key) {
                    handler.sendEmptyMessage(KEY);
                    key = false;
                }
                map.put("page", page_index);
                return map;
            }
        };
        // The adapter gets the post owner's id and the review author's id.
        adapter = new SubreviewAdapter(this, owner_id, mReview.getMember_id(), true);
        mListView.init(dataFactory, adapter);
        mListView.setItemListener(new BaseListView.ItemListener<Subreviews>() {
            @Override
            public void onItemSelected(Subreviews item, int position) {
                if (item != null) {
                    replyItem(item);

                }
            }
        });
        // Empty results raise no toast and pull-to-load is off; onRefresh starts the first load.
        mListView.setToastIfEmpty(false);
        mListView.setPullLoadEnable(false);
        mListView.onRefresh();
    }

    @Override
    protected void loadView() {
        // 顶部布局数据填充
        praise.setSelected(mReview.isIs_like());
        // A height that does not shrink is read as the keyboard closing, so the reply bar is
        // hidden and focus dropped. Example: h 1800 after oldh 1200 hides the bar; h 1200 after
        // 1800 marks the keyboard as shown.
        rl_main.setOnResizeListener(new ResizeLayout.OnResizeListener() {

            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                if (h >= oldh) {
                    isSoftKeyBoardHidden = true;
                    ll_comment_layout.setVisibility(View.GONE);
                    et_comment.clearFocus();
                } else {
                    isSoftKeyBoardHidden = false;
                }
            }

        });
        // Only an original poster's review gets the owner badge, sized by getPhoto to the text
        // height.
        if (!mReview.isIs_original_poster()) {
            tv_comment_username.setCompoundDrawables(null, null, null, null);
        } else {
            tv_comment_username.setCompoundDrawables(null, null, getPhoto(context, R.drawable.comm_is_owner), null);
        }
        tv_comment_username.setText(mReview.getUser_name());
        // A username that is a phone number is shown masked through getEncryptedPhoneNumber,
        // unless the viewer is the review's author.
        if (DataCheckUtil.isUsernamePhoneNumber(mReview.getUser_name())
                && !(mReview.getMember_id() == MySharedPreferencesUtil.getMemberId(context))) {
            tv_comment_username.setText(StringUtill.getEncryptedPhoneNumber(mReview.getUser_name()));
        } else {
            tv_comment_username.setText(mReview.getUser_name());
        }
        praise.setText(mReview.getLike_count() + "");
        tv_comment_time.setText(mReview.getCreated_date());
        tv_comment_content.setText(mReview.getContent());
        // The avatar loads only when the URL is non-null and non-empty.
        if (mReview.getUser_avatar() != null && !mReview.getUser_avatar().isEmpty())
            imageLoader.displayImage(mReview.getUser_avatar(), new ImageViewAware(iv_avatar, false), options);
        // Replies load only after the header fields are filled.
        loadListview();
        sendSubCommentText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Text that is empty or only whitespace gets the prompt "请您输入回复的内容". Anything else
                // goes to addSubComment, which also checks the length.
                if (!et_comment.getText().toString().trim().equals(""))
                    addSubComment();
                else {
                    OMEToast.show(context, "请您输入回复的内容");
                }

            }
        });
        // Tapping the review header starts a reply to its author.
        ll_subComment_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                replyHeader();
            }
        });
    }

    /**
     * Runs once after the first page loads. It waits 1 s, then opens a reply to the header (flag
     * 1) or to subComment (flag 2, when one is set). Otherwise it only clears isFirst.
     */
    private void setKey() {
        // A fresh Handler on the calling thread; setKey is reached from the main-thread handler.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (flag == 1) {
                    replyHeader();
                } else if (flag == 2 && subComment != null) {
                    replyItem(subComment);
                } else
                    isFirst = false;

            }
        }, 1000);
    }

    /**
     * Scales a drawable to the medium text height and keeps its aspect ratio. Example: for a
     * height of 30 and an intrinsic size of 40x20 (width x height), width = 30 / 20 * 40 = 60.
     */
    public static Drawable getPhoto(Context context, int id) {
        int height = (int) context.getResources().getDimension(R.dimen.textSizeMedium_lou);
        // 获得Drawable对象
        Drawable d = context.getResources().getDrawable(id);
        // 设置图片边界
        int width = (int) ((float) height / d.getIntrinsicHeight() * d.getIntrinsicWidth());
        // A very wide icon can round its scaled width down to 0. Example: for a height of 30 and
        // an intrinsic size of 1x100, 0.3 truncates to 0, so the intrinsic width of 1 is used.
        if (width == 0)
            width = d.getIntrinsicWidth();
        d.setBounds(0, 0, width, height);
        // 返回一个Drawable对象
        return d;
    }

    /**
     * 如果键盘没有显示那么就显示键盘
     */
    private void showKeyboardIfHidden() {
        // This avoids calling selectComment again while the keyboard is already up.
        if (isSoftKeyBoardHidden) {
            selectComment();
        }
    }

    /**
     * 回复二级编辑布局
     */
    public void replyHeader() {
        // A member id above 0 counts as logged in.
        if (MySharedPreferencesUtil.getMemberId(context) > 0) {
            // Users do not reply to their own review; the call just returns.
            if (mReview.getMember_id() == MySharedPreferencesUtil.getMemberId(context))
                return;
            showKeyboardIfHidden();

            // The hint names the target as "回复@name:". Any draft text is cleared, and the target
            // is stored for addSubComment.
            et_comment.setHint("回复@" + mReview.getUser_name() + ":");
            et_comment.setText("");
            target_member_id = mReview.getMember_id();
            target_member_name = mReview.getUser_name();
        } else if (!isFirst) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.in_righttoleft, R.anim.out_righttoleft);
        } else {
            isFirst = false;
        }
    }

    /**
     * 查看二级回复里的布局
     *
     * @param subComment
     */
    public void replyItem(Subreviews subComment) {
        // Same rules as replyHeader, but the target is the tapped reply's author.
        if (MySharedPreferencesUtil.getMemberId(context) > 0) {
            if (subComment.getMember_id() == MySharedPreferencesUtil.getMemberId(context))
                return;
            showKeyboardIfHidden();
            et_comment.setHint("回复@" + subComment.getName() + ":");
            et_comment.setText("");
            target_member_id = subComment.getMember_id();
            target_member_name = subComment.getName();
        } else if (!isFirst) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.in_righttoleft, R.anim.out_righttoleft);
        } else {
            isFirst = false;
        }

    }

    private void addSubComment() {
        String commentString = et_comment.getText().toString();
        // The length counts the untrimmed text. Example: "good" has 4 characters, so it only gets
        // the too-short toast and nothing is sent.
        if (commentString.length() < 5) {
            OMEToast.show(context, R.string.comment_reply_no5);
        } else {
            // The reply is built from local data, with the date from the device clock, so the 6010
            // branch can show it without a reload.
            newSubreviews = new Subreviews();
            newSubreviews.setMember_id(MySharedPreferencesUtil.getMemberId(context)); // 用户id
            newSubreviews.setName(MySharedPreferencesUtil.getUserName(context)); // 用户名称
            newSubreviews.setTarget_member_id(target_member_id);
            newSubreviews.setContent(commentString);
            newSubreviews.setDate(MyDateUtil.getSystemDate3());
            newSubreviews.setTarget_name(target_member_name);
            new AddSubReviewTask(context, mReview, newSubreviews, handler)
                    .executeOnExecutor(AsyncTask.SINGLE_TASK_EXECUTOR);
            // The input is cleared right after the task starts, without waiting for its result.
            et_comment.setText("");
        }
    }

    private void selectComment() {
        // The bar is shown before focus is requested, so the keyboard has a visible field to
        // attach to.
        ll_comment_layout.setVisibility(View.VISIBLE);
        et_comment.requestFocus();
        manager.showSoftInput(et_comment, InputMethodManager.SHOW_IMPLICIT);
    }

    private void finishComment() {
        ll_comment_layout.setVisibility(View.GONE);
        et_comment.clearFocus();
        // The keyboard is hidden through the field's window token, and the bar hides with it.
        manager.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
    }

    /**
     * Walks the view tree and gives each view that is not an EditText a touch listener that closes
     * the reply bar and keyboard. setOnTouchListener replaces any listener already set on those
     * views.
     */
    public void setupUI(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    finishComment();
                    // Returning false leaves the touch unconsumed, so the view's own handling
                    // still runs.
                    return false;
                }

            });

        }

        // If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);

            }

        }

    }

    private void ShowExpression(boolean isShow) {
        // Showing the panel also shows the reply bar and turns the button into a keyboard icon.
        // Hiding the panel restores the emoji icon and leaves the bar as it is.
        if (isShow) {
            expression_re.setVisibility(View.VISIBLE);
            add_expression.setImageResource(R.drawable.comm_chat_keyboard);
            ll_comment_layout.setVisibility(View.VISIBLE);
        } else {
            expression_re.setVisibility(View.GONE);
            add_expression.setImageResource(R.drawable.comm_chat_expression);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_right2:
                // Every action here first passes the Login() gate.
                if (Login()) {
                    if (role != null) {
                        if (role.equals("admin")) {
                            // An admin gets the bottom popup with the thread, the review and the
                            // handler. Everyone else gets the confirm dialog.
                            ReportDeletePopupwindow mLouReportDeletePopupwindow = ReportDeletePopupwindow.newInstance(
                                    context, mBBSThread, mReview, handler, 1);
                            mLouReportDeletePopupwindow.showAtLocation(
                                    ((Activity) context).getWindow().getDecorView(),
                                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        } else
                            showDialog();
                    } else {
                        showDialog();
                    }
                }
                break;
            case R.id.add_expression:
                // The keyboard and emoji panel are swapped: the one being shown
                // opens only after the other has closed.
                if (expression_re.getVisibility() == View.GONE) {
                    // The keyboard is closed first, and the panel opens 100 ms later through
                    // 201511301.
                    finishComment();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            handler.sendEmptyMessage(201511301);

                        }
                    }, 100);
                } else {
                    // The panel is hidden first, and the keyboard opens 100 ms later through
                    // 201511302.
                    ShowExpression(false);
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            handler.sendEmptyMessage(201511302);

                        }
                    }, 100);
                }
                break;
            case R.id.praise:
                if (Login()) {
                    // The tap animates at once, while the like state and count change only when
                    // the handler gets 201511 or 201512.
                    ScaleAnimation animation = RadioButtonAnimation(praise);
                    praise.startAnimation(animation);
                    // The current is_like decides whether this tap removes or adds the like.
                    if (mReview.isIs_like()) {// 已赞， 取消赞
                        Log.v("tkz", "取消赞：：：");
                        new DeleteLikeThreadReviewTask(context, mReview.getThread_id(), mReview.getId(), handler)
                                .executeOnExecutor(AsyncTask.SINGLE_TASK_EXECUTOR);
                    } else {
                        Log.v("tkz", "点赞：：：");
                        new AddLikeThreadReviewTask(context, mReview.getThread_id(), mReview.getId(), handler)
                                .executeOnExecutor(AsyncTask.SINGLE_TASK_EXECUTOR);
                    }
                }
                break;
            default:
                break;
        }

    }

    private void showDialog() {
        MyDialog.Builder builder = new MyDialog.Builder(context);
        // The title and the action both follow isDelete: delete for the author or the message-list
        // path, report otherwise.
        if (isDelete)
            builder.setTitle(R.string.delete_comments);
        else
            builder.setTitle(R.string.preport_comments);
        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Each task reports to the handler, where a successful delete leads to finish with
                // type 2.
                if (isDelete) {
                    new DeleteThreadReviewTask(context, mReview, handler).executeOnExecutor(AsyncTask.SINGLE_TASK_EXECUTOR);
                } else {
                    new BBSReportTask(context, null, mReview, handler).executeOnExecutor(AsyncTask.SINGLE_TASK_EXECUTOR);
                }

            }
        });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open emoji panel. Only a second press leaves, and leaving goes
        // through finish, which sets the result.
        if (expression_re.getVisibility() == View.VISIBLE) {
            expression_re.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

}
