/*
 * Shows one forum's thread list: a header with the forum's icon, title, subtitle, join/leave
 * button and pinned threads, above a paged list that switches between all, hot and essence tabs.
 * The forum comes from a BBSForumInfo cached under the "id" extra or from a serialized "dto"
 * extra; when neither yields one, it is fetched in the background and the handler builds the
 * header on arrival. loadView first shows threads cached in shared preferences, then refreshes
 * from the network and rewrites those caches from the first page. Child screens report edited,
 * deleted or new threads through onActivityResult, which patches the adapter in place, and finish
 * hands the forum back to the caller.
 */
package com.garberia.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.garberia.community.adapter.PostListAdapter;
import com.garberia.community.adapter.TopPostAdapter;
import com.garberia.community.entity.BBSForumInfo;
import com.garberia.community.entity.BBSThread;
import com.garberia.community.entity.DataJson;
import com.garberia.community.entity.SaveBBSThread;
import com.garberia.community.message.web.AsyncTask;
import com.garberia.community.task.AddMyForumTask;
import com.garberia.community.task.DeleteMyBBSForumTask;
import com.garberia.community.task.GetBBSForumInfoByIdTask;
import com.garberia.community.util.JsonBaseActivity;
import com.garberia.community.util.PixelConvertUtil;
import com.garberia.community.util.TitlebarUtil;
import com.garberia.community.util.omeview.ListViewForScrollView;
import com.garberia.community.util.xlist.BaseListView;
import com.garberia.community.web.GetBBSThreadsByForumId;
import com.garberia.fetalheart.R;
import com.garberia.fetalheart.util.UserSetting;
import com.garberia.util.omeview.OvalHollowImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PostListActivity extends JsonBaseActivity<BBSThread> {
    private View header;
    private OvalHollowImageView icon;
    private TextView jion_exit,title,describe;
    private ListViewForScrollView top_posts;
    private TopPostAdapter mTopPostAdapter;
    /**
     * Pinned threads for the header list; replaced by cache reads in loadView and by the first
     * page of the all tab, then pushed to mTopPostAdapter via handler message 0.
     */
    private List<BBSThread> sticks=new ArrayList<BBSThread>();
    /**
     * Picks what finish returns; 1 sends the forum back with result code 1.
     */
    private int ResultType=1;
    private BBSForumInfo dto;
    private TextView[] tabs;
    private GetBBSThreadsByForumId mGetBBSThreadsByForumId;
    /**
     * Role string from the most recently fetched page, stamped onto threads created from the post
     * screen.
     */
    private String role="";
	/**
	 * New threads returned with result code 3 are inserted only while this is 0.
	 */
	private int search_type=0;
	/**
	 * Forum id from the "id" extra, -1 when absent; used to fetch forum info when no dto is known
	 * and to seed a dto for posting. The m-prefixed views belong to the activity layout and serve
	 * mshowError before the header exists.
	 */
	private int fourmId=0;protected LinearLayout mempty_json_error;
	protected TextView merror_describe;
	protected TextView merror_describe2;
	protected ProgressBar mloading;
	protected View mowls_cry;
	/**
	 * 0 until setHeader has built the header from a dto, then 1; guards the handler and retry tap
	 * so the header view is added and the list loaded only once.
	 */
	private int flag=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before initView, since initView ends in setHeader, which reads the dto
        // init resolves. initHeader assigns handler, replacing whatever initHandler may have
        // stored there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_activity_postlist);
        init();
        initHandler();
        initTitleBar();
        initView();
    }

    @Override
    protected void init() {
        // Shared by the header icon and the list adapters: a stub image while loading, cached in
        // memory and on disk.
        options=new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.comm_square_day)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .build();
   
        Bundle bundle=getIntent().getExtras();
        // A missing "id" extra yields -1, so any negative id takes the dto branch below.
        fourmId=bundle.getInt("id",-1);
        // dto stays null when nothing was cached under this key; setHeader then fetches the forum
        // by id.
        if(fourmId>=0){ dto=mSharedPreferencesUtilDOJO.getObject("bbs_foruminfo_"+fourmId, BBSForumInfo.class);
            HashMap<String, String> hashMap =new HashMap<String, String>();
        	hashMap.put("FOURM_ENTER", String.valueOf(fourmId));
        	MobclickAgent.onEvent(context,"FOURM_ENTER", hashMap);
        }else{
        	dto=(BBSForumInfo)bundle.getSerializable("dto");
	          // Caching the passed forum lets a later launch carrying only its id find it.
	          mSharedPreferencesUtilDOJO.setObject("bbs_foruminfo_"+dto.getId(), dto);
	          HashMap<String, String> hashMap =new HashMap<String, String>();
	      	hashMap.put("FOURM_ENTER", String.valueOf(dto.getId()));
	      	MobclickAgent.onEvent(context,"FOURM_ENTER", hashMap);
        }
      }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        //title tabs ["全部","热帖","精华"]
         tabs=TitlebarUtil.showALLHotEssence(activity);
        for(TextView tv:tabs)
        tv.setOnClickListener(this);
        // The right title button opens the post composer, handled in onClick.
        TitlebarUtil.showIbRight(activity,R.drawable.comm_post_comm).setOnClickListener(this);
        TitlebarUtil.DayNightTheme(activity);
    }

    @Override
    protected void initView() {
        mListView= (BaseListView) findViewById(R.id.listview);
        
        // The activity-level error view starts hidden and only appears through mshowError while
        // forum info is being fetched.
        findViewById(R.id.empty_json_error).setVisibility(View.GONE);
        mempty_json_error=(LinearLayout)findViewById(R.id.empty_json_error);
        initHeader();
    }
    private void initHeader(){
        header= getLayoutInflater().inflate(R.layout.comm_post_list_header, null);
        // The unprefixed error and loading fields are bound to views inside the header, separate
        // from the m-prefixed ones bound to the activity layout.
        error_describe = (TextView) header.findViewById(R.id.error_describe);
        error_describe2 = (TextView) header.findViewById(R.id.error_describe2);
        empty_json_error = (LinearLayout) header.findViewById(R.id.empty_json_error);
        owls_cry = header.findViewById(R.id.owls_cry);
        loading = (ProgressBar) header.findViewById(R.id.loading);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) empty_json_error.getLayoutParams();
        // The header's empty/error area fills the screen below 160dp; e.g. a 1920px screen at
        // density 3 gives 1920 - 480 = 1440px.
        linearParams.height=PixelConvertUtil.getScreenHeight(this)-PixelConvertUtil.dip2px(context, 160);
        empty_json_error.setLayoutParams(linearParams);
        
        
        icon=(OvalHollowImageView)header.findViewById(R.id.icon);
        title=(TextView)header.findViewById(R.id.title);
        describe=(TextView)header.findViewById(R.id.describe);
        jion_exit=(TextView)header.findViewById(R.id.jion_exit);
        top_posts=(ListViewForScrollView)header.findViewById(R.id.top_posts);

        // Created on the UI thread, so background work posts here to touch views; message 0
        // refreshes the pinned list.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        if(mTopPostAdapter!=null&&sticks!=null)
                        mTopPostAdapter.updateAll(sticks);
                        break ;
                    // This code carries the fetched BBSForumInfo in obj. It is cached under the
                    // same key init reads, and then the header is built from it, once.
                    case 20151124:
                        // Hides the activity-level loading overlay before the header takes over.
                        mshowError(0,null,null);
                    	dto=(BBSForumInfo)msg.obj;
                        mSharedPreferencesUtilDOJO.setObject("bbs_foruminfo_"+dto.getId(), dto);
                    	if(flag==0)
                    	setHeader();
                    	break;
                    default:
                    	// Any other code is a failure; a non-null obj becomes the main error text,
                    	// else a fixed fallback is used.
                    	if(msg.obj!=null)
                    	mshowError(2,(String)msg.obj, "请轻触屏幕重新加载");
                    	else
                    	mshowError(2,"网络君出了点问题", "请轻触屏幕重新加载");
                    	
                }
            }
        };
        // With a dto already known the header is built at once; otherwise this starts the fetch.
        setHeader();
        
    }
    private void setHeader(){
    	if(dto!=null){
    		// Set first so a later forum-info message or retry tap does not add the header a
    		// second time.
    		flag=1;
    	 title.setText(dto.getTitle());
         describe.setText(dto.getSubtitle());
         imageLoader.displayImage(dto.getImg_url(), new ImageViewAware(icon, false), options);
         jion_exit.setOnClickListener(this);
         // A joined forum shows the exit text with the button unselected.
         ChangeButton(dto.isIs_join());
         mTopPostAdapter=new TopPostAdapter(context);
         mTopPostAdapter.setDatas(sticks);
         top_posts.setAdapter(mTopPostAdapter);
         top_posts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // Taps past the end of the current sticks list are ignored. Request code 2 routes
                 // the result to onActivityResult.
                 if(sticks.size()>position){
                     Bundle bundle=new Bundle();
                     bundle.putSerializable("dto" , sticks.get(position));
 				    	bundle.putBoolean("isfourm", true);
                     Intent it=new Intent(context, DetailsActivity.class);
                     it.putExtras(bundle);
                     startActivityForResult(it, 2);
                 }

             }
         });
         // The header is added as a non-selectable row before loadView gives the list its adapter.
         mListView.addHeaderView(header, null, false);
         showError(1, null, null);
         loadView(0);
    	}
    	else {
    		// The task's result arrives at handler; the activity-level views are bound here so
    		// mshowError can show loading and then success or error.
    		new GetBBSForumInfoByIdTask(context,fourmId,handler).executeOnExecutor(AsyncTask.FULL_TASK_EXECUTOR);
    		merror_describe = (TextView) findViewById(R.id.error_describe);
    		merror_describe2 = (TextView) findViewById(R.id.error_describe2);
    		mowls_cry = findViewById(R.id.owls_cry);
    		mloading = (ProgressBar) findViewById(R.id.loading);
    		mshowError(1, null, null);
    	}
    }
    /**
     * The selected state is the inverse of the joined state.
     */
    private void ChangeButton(boolean is){
        if(is){
            jion_exit.setText(R.string.topic_exit);
            jion_exit.setSelected(false);
        }else{
            jion_exit.setText(R.string.topic_join);
            jion_exit.setSelected(true);
        }
    }
    /**
     * type is the list kind requested from the server: 0 all, 2 essence, 3 hot.
     */
    protected void loadView(final int type) {
    	super.loadView();
    	boolean isShow=false;
       
        // Cached pinned threads are shown before the network answers.
        if(mSharedPreferencesUtilDOJO.getObject("bbs_sticks_"+dto.getId(), SaveBBSThread.class)!=null){
            sticks=mSharedPreferencesUtilDOJO.getObject("bbs_sticks_"+dto.getId(), SaveBBSThread.class).getmBBSThread();
                if(sticks!=null&&sticks.size()>0){
                mTopPostAdapter.updateAll(sticks);
                }}
        // The key joins forum id and type, e.g. forum 12 with type 3 gives "post_list_123", so
        // each tab keeps its own cache.
        if(mSharedPreferencesUtilDOJO.getObject("post_list_"+dto.getId()+type, SaveBBSThread.class)!=null){
        	 List<BBSThread> cachedPosts=mSharedPreferencesUtilDOJO.getObject("post_list_"+dto.getId()+type, SaveBBSThread.class).getmBBSThread();
        	if(cachedPosts!=null&&cachedPosts.size()>0){
        		isShow=true;
        		UserSetting.showLog("onReceive", "取出mSaveBBSThread::"+cachedPosts.size());
                // A fresh adapter shows the cached rows at once and is the one handed to
                // mListView.init below.
                adapter=new PostListAdapter(this,false,options,imageLoader);
                adapter.setDatas(cachedPosts);
                mListView.setAdapter(adapter);
                showError(0,null,null);
        	}
            
        }			
        BaseListView.DataFactory<BBSThread> dataFactory = new BaseListView.DataFactory<BBSThread>() {
                    @Override
                    public HashMap<String, Object> getDatasInBackground2(
                            int skip, int limit, List<BBSThread> currentDatas)
                            throws Exception {
                        // skip 0 means a refresh, so paging restarts at page 1.
                        if(skip==0)page_index =1;
                        mGetBBSThreadsByForumId = new GetBBSThreadsByForumId(context, "GetBBSThreadsByForumId", new DataJson(context, page_index,type,dto.getId()).getParam(),json_handler);
                        HashMap<String,Object> map =mGetBBSThreadsByForumId.getResult();
                        // Pinned threads are read only from page 1 of the all tab; this runs off
                        // the UI thread, so the view update goes through handler.
                        if(page_index ==1&&type==0){
                        	sticks = (List<BBSThread>) map.get("stick");
                        	handler.sendEmptyMessage(0);
                        }                        	
                        // Page 1 overwrites both caches; for other tabs the pinned cache is
                        // rewritten with whatever sticks currently holds. An empty list is not
                        // saved, so the previous cache survives.
                        if(page_index ==1){
                        	SaveBBSThread savedSticks=new SaveBBSThread();
                            savedSticks.setmBBSThread(sticks);
                            mSharedPreferencesUtilDOJO.setObject("bbs_sticks_"+dto.getId(), savedSticks);
                        	SaveBBSThread savedPosts=new SaveBBSThread();
                            savedPosts.setmBBSThread((List<BBSThread>)map.get("list"));
                        	if(savedPosts.getmBBSThread().size()>0)
                                mSharedPreferencesUtilDOJO.setObject("post_list_"+dto.getId()+type, savedPosts);}
                        map.put("page",page_index);
                        // page_index advances only when the page had rows; after an empty page the
                        // next request asks for the same page again.
                        if(((List<BBSThread>)map.get("list")).size()!=0) page_index++;
                        role = (String) map.get("role");
                        
                        return map;
                    }
                };
                // With no cache, the previous tab's rows are cleared so they don't linger under
                // the new tab.
                if(isShow)mshowError(0,null,null);
                else {
                    if(adapter!=null)adapter.clear();
                }
                if(adapter==null)
                adapter=new PostListAdapter(this,false,options,imageLoader);
                mListView.init(dataFactory,adapter);
                mListView.setItemListener(new BaseListView.ItemListener<BBSThread>(){
			    	 public void onItemSelected(BBSThread item,int position){
			            if(item!=null){
			                Bundle bundle=new Bundle();
			                bundle.putSerializable("dto" , item);
			                bundle.putBoolean("isfourm", true);
			                Intent it=new Intent(context, DetailsActivity.class);
			                it.putExtras(bundle);
			                startActivityForResult(it, 2);
			            }
			    	 }
			    }); 
                                           
                // Pull-to-load-more is disabled and no toast shows on an empty result; onRefresh
                // starts the load through dataFactory.
                mListView.setToastIfEmpty(false);
                mListView.setPullLoadEnable(false);
                mListView.onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.title_ib_right:
                // Posting requires Login(); before the forum info has arrived, a dto holding only
                // the id is sent.
                if(Login()){//圈子
                	if(dto==null){
            			dto=new BBSForumInfo();
            			dto.setId(fourmId);
            		}
                    UserSetting.showLog("xx", "单机圈子   --------2-----------");
                    Intent intent=new Intent(context, SendPostMainActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("dto", dto);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 2);
                }
                break;
            case R.id.empty_json_error:
            	// A retry tap rebuilds only while the header is missing, and with dto still null
            	// it refetches.
            	if(flag==0)
            	setHeader();
            	break;
            case R.id.essence://精华
                // Each tab shows loading, then reloads the list with its type.
                showError(1,null,null);
                setAllHotEssence(2);
                break;
            case R.id.jion_exit:
                if(Login()){
                    // The current join state picks leave or join; the task is given the button to
                    // update.
                    if(dto.isIs_join()){
                        new DeleteMyBBSForumTask(context,dto,jion_exit,json_handler).execute();
                    }else{
                        new AddMyForumTask(context, dto,jion_exit,json_handler).execute();
                    }
                }
                break;
            case R.id.all:
                showError(1,null,null);
                setAllHotEssence(0);
                break;
            case R.id.hot:
                showError(1,null,null);
                setAllHotEssence(1);
                break;
        }

    }
    /**
     * position must be 0, 1 or 2, matching the order of tabs. Any other value makes the array access
     * throw.
     */
    private void setAllHotEssence(int position) {
        for(TextView tv:tabs)
            tv.setSelected(false);
            tabs[position].setSelected(true);
        // tab position -> list type: all=0, hot=3, essence=2
        if(position==0)loadView(0);
        if(position==1)loadView(3);
        if(position==2)loadView(2);
    }
    @Override
    public void finish() {
        // The forum is returned with result code 1 so the caller sees changes such as the join
        // state.
        switch(ResultType){
            case 1:
                Intent	intent=new Intent();
                Bundle	bundle=new Bundle();
                bundle.putSerializable("dto", this.dto);
                intent.putExtras(bundle);
                setResult(1, intent);
                break;
        }
        super.finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 means the thread was edited, 2 that it was deleted; the first row with the same
        // id is updated or removed and the method returns.
        if(resultCode==1|resultCode==2){//修改/删除
            BBSThread thread=(BBSThread) data.getExtras().getSerializable("dto");
            if(thread!=null){
            	int size=adapter.getDatas().size();
                for(int i=0;i<size;i++){
                	if(thread.getId()==adapter.getDatas().get(i).getId()){
                		if(resultCode==1){
                			adapter.updateItem(thread, i);
                		}else if(resultCode==2){
                			adapter.remove(i);
                		}
                		return;
                	}
                }
            }
        }else if(resultCode==3&&this.search_type==0){
    		BBSThread thread=(BBSThread)data.getExtras().getSerializable("dto"); //新增
    		if(thread!=null&&adapter!=null){
    			thread.setRole(this.role);
    			if(thread.isIs_anonymity()){
    				thread.setUser_name("匿名");
    			}
    			adapter.add(thread,0);
    		}
    	}
    }
    
    
	/**
	 * 0 hides the overlay, 1 shows loading, 2 shows the error texts and makes the overlay a retry
	 * button. It acts only once all five activity views are bound, which happens in setHeader's
	 * fetch branch; earlier calls do nothing.
	 */
	protected void mshowError(int position,String one,String two){
		UserSetting.showLog("onReceive", "position::"+position);
		if (mempty_json_error != null && mloading != null && merror_describe != null && merror_describe2 != null && mowls_cry != null)
			switch (position) {
			case 0:
				mempty_json_error.setVisibility(View.GONE);
				break;
			case 1:				
				mempty_json_error.setVisibility(View.VISIBLE);
				mloading.setVisibility(View.VISIBLE);
				merror_describe.setVisibility(View.GONE);
				merror_describe2.setVisibility(View.GONE);
				mowls_cry.setVisibility(View.GONE);
				break;
			case 2:
				// Taps reach onClick's empty_json_error case, which retries while the header is
				// not built.
				mempty_json_error.setOnClickListener(this);
				mempty_json_error.setVisibility(View.VISIBLE);
				mowls_cry.setVisibility(View.VISIBLE);
				mloading.setVisibility(View.GONE);
				// A null text hides its line instead of showing stale text.
				if(one!=null){merror_describe.setText(one);
				merror_describe.setVisibility(View.VISIBLE);}
				else merror_describe.setVisibility(View.GONE);
				if(two!=null){merror_describe2.setText(two);
				merror_describe2.setVisibility(View.VISIBLE);}
				else merror_describe2.setVisibility(View.GONE);
			default:
				break;
			}
		}
}
