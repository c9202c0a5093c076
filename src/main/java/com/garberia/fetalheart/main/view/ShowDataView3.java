/*
 * Plots a list of float samples as a smoothed line over a grid labelled 60 to 210, with a shaded
 * band, and puts a filled marker on the newest sample. setDataLists(list) stores the samples
 * behind 420 leading zeros and, unless the user is dragging, advances the scroll state.
 * onTouchEvent moves a window start (mLeftPositionTemp) in steps of 6 samples. isPress decides
 * whether onDraw shows that window or the newest samples, and a Handler clears it 3 s after the
 * finger lifts. All geometry comes from onMeasure, so the view must be measured before it draws
 * anything meaningful.
 */
package com.garberia.fetalheart.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garberia.community.util.PixelConvertUtil;
import com.garberia.fetalheart.R;
import com.garberia.fetalheart.main.util.Cubic;
import com.garberia.fetalheart.util.CustomToast;
import com.garberia.fetalheart.util.L;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ShowDataView3 extends View
{
	// 全局参数可视化（可配置）
	public static final int LIST_SIZE = 420; // 屏幕存数据量
	/**
	 * Samples per view width. onMeasure divides the width by this to get one sample's pitch, and
	 * setDataLists(list) prepends this many zero samples.
	 */
	public static final int DATA_IN_SCREEN_NUMBER = 420;

	// 数据部分
	private final List <Float> mMileList = new ArrayList<Float>();
	private final List <Float> mSpeedList = new ArrayList<Float>();

	/**
	 * Advanced by 4 per automatic step and capped at mWidth - mScreenWidth, which is about 0
	 * because onMeasure makes mWidth equal to the width. onMeasure resets it to one pitch.
	 */
	float mScreenPosition;
	/**
	 * Holds 85% of a pitch, and mSpaceLength holds the other 15%, so their sum is width / 420. For
	 * a 1080 px view that is about 2.571 px.
	 */
	float mDataLength;

	// 全局变量（不可配置）

	public static int mLeftPosition = 0;
	/**
	 * Index of the first sample in the window shown while dragging. Touch moves it by diffIndex,
	 * and each automatic step moves it by 1; both keep it between 0 and mMaxLeftPosition.
	 */
	int mLeftPositionTemp = 0;
	/**
	 * Copy of mLeftPositionTemp taken after each automatic step.
	 */
	int mLeftPositionTemp2 = 0;
	/**
	 * Holds the mLeftPositionTemp2 value saved during a drag. The next non-drag setDataLists(list)
	 * call restores it into mLeftPositionTemp when it is nonzero, so the position reached by
	 * dragging is dropped.
	 */
	int mLeftPositionTemp3 = 0;

	/**
	 * Number of samples onDraw walks. It equals the whole list when the user is not dragging, and
	 * LIST_SIZE while dragging.
	 */
	int mDataSize;
	/**
	 * Largest window start, size - LIST_SIZE. With it the window's last index is the newest
	 * sample.
	 */
	int mMaxLeftPosition;

	float mSpaceLength;
	/**
	 * Accumulates drag or step distance within one pitch. Crossing a pitch resets it to 0 and
	 * moves the window start.
	 */
	float mLength;
	float mWidth;
	float mHeight;
	float mScreenWidth;
	float mSpaceHeight;
	float mTextHeight;
	float mAreaHeight;
	private Context context;

	private Paint mPaint;
	private Path mLinePath;

	float mX = 0;
	/**
	 * The drag code in onTouchEvent runs only while this is false.
	 */
	boolean mLess14 = false;
	// 画图参数
	float mTextSize = 20;
	float mLinesWidth = 3;

	/**
	 * Scratch lists that calculate() clears and refills, one per axis, so the two axes must not
	 * share a list.
	 */
	List<Cubic> mCubicsX = new LinkedList<Cubic>();
	List<Cubic> mCubicsY = new LinkedList<Cubic>();

	/**
	 * Screen coordinates of the visible samples, newest first, rebuilt by every onDraw.
	 */
	List<Integer> mPointsX = new LinkedList<Integer>();
	List<Integer> mPointsY = new LinkedList<Integer>();
	/**
	 * Line segments drawCurve uses per spline piece, at u = 1/12 … 12/12.
	 */
	private static final int STEPS = 12;
	int mLineCircleColor = Color.WHITE;
	int mMileColor = 0xFF1EB0F4;
	int mMileTextColor = 0xFFFF7600;
	int mBackColor = 0xFFFFFFFF;
	int mHeightBackColor = 0xFFDCDFE0;
	int mBarBackColor =  0xFFEDF0F2;
	int mTimeColor = 0xFF777777;
	int mDateColor = 0xFF9E9E9E;
	int mHeartColor = 0xFFF1479C;
	int mSpeedColor = 0xFF15ADF3;

	DecimalFormat mDf;
	boolean mUseConner = true;
	
	public ShowDataView3(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;

		mDf = new DecimalFormat("0.00");

		mPaint = new Paint();
		mPaint.setAntiAlias(true); // 设置画笔的锯齿效果
		mLinePath = new Path();
	}

	public ShowDataView3(Context context)
	{
		this(context, null);
		this.context = context;
	}

	public ShowDataView3(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
		this.context = context;
	}

	/**
	 * Replaces both lists. If either argument is null it returns without any change.
	 */
	public void setDataLists(ArrayList <Float> mileList, ArrayList <Float> speedList)
	{
		if (mileList == null || speedList == null) return;

		clearAll();
		mMileList.addAll(mileList);
		mSpeedList.addAll(speedList);
		// Only the first list's size is checked, but both lists get two 60 values at the front, so
		// indexes stay aligned.
		if (mMileList.size() > LIST_SIZE)
		{
			for (int i = 0; i < 2; i++)
			{
				mMileList.add(0, 60.0f); // place holder
				mSpeedList.add(0, 60.0f); // place holder
			}
		}

		postInvalidate();
	}
	/**
	 * Passing true makes onDraw draw only the grid and band until setDataLists(list) is called.
	 */
	public void initView(boolean isInit){
		this.isInit = isInit;
		postInvalidate();	
	}
	boolean isInit  = true;
	/**
	 * Main feed. The stored list becomes 420 zeros followed by the samples. Each call made while
	 * not dragging also performs one automatic scroll step.
	 */
	public void setDataLists(ArrayList <Float> list)
	{
		
		// Cleared before the null check, so even a null call switches onDraw to drawing data.
		isInit = false;
		if (list == null ) return ;
		clearAll();	
		// The zero padding makes the list at least 420 long, so onDraw's window start never goes
		// negative. Zero maps to y = mixH + ... below the plotted range and is skipped.
		for (int i = 0; i < DATA_IN_SCREEN_NUMBER; i++)
		{
			mSpeedList.add(0, 0f); // place holder
		}
		mSpeedList.addAll(list);
		if(!isPress){
				L.e("xx", "mLength "+mLength+"  mDataLength "+mDataLength+"  mSpaceLength "+mSpaceLength+"  " +
						"mMaxLeftPosition "+mMaxLeftPosition+"  mLeftPosition "+mLeftPosition+"  mLeftPositionTemp "+mLeftPositionTemp);
				// Brings back the position saved during the last drag before stepping again.
				if(mLeftPositionTemp3!=0){
					mLeftPositionTemp = mLeftPositionTemp3;
					mLeftPositionTemp3 = 0;
				}
				// Each call subtracts 4 from mLength. Worked with a pitch of 2.571: 0 - 4 <
				// -2.571, so mLength returns to 0 and the window start moves one sample newer.
				if(mLeftPositionTemp!=mMaxLeftPosition){
					mLength-=4;
					if(mLength< -(mDataLength+mSpaceLength)){
						mLength = 0;
						if(mLeftPositionTemp<mMaxLeftPosition){
							mLeftPositionTemp++;
						}	
					}
				}else{
					// At the newest window mLength keeps falling but stops at -(2 × pitch) -
					// mSpaceLength.
					mLength-=4;
					if(mLength< -(mDataLength+mSpaceLength)*2-mSpaceLength){
						mLength = -(mDataLength+mSpaceLength)*2-mSpaceLength;
					}
				}
				mScreenPosition+=4;
				if(mScreenPosition>(mWidth - mScreenWidth))
					mScreenPosition = (mWidth - mScreenWidth);
				
				// The snapshot taken here is what a drag-time call stashes in mLeftPositionTemp3.
				mLeftPositionTemp2 = mLeftPositionTemp;
				postInvalidate();	
		}else{
			// No stepping during a drag; only the last automatic position is remembered.
			mLeftPositionTemp3 = mLeftPositionTemp2;
			
		}
			
	}

	int dic = 0;
	/**
	 * True from the first rightward drag until overPress runs 3 s after the lift. While it is set,
	 * onDraw shows the window at mLeftPositionTemp and setDataLists(list) does not step.
	 */
	boolean isPress = false;
	boolean isQ2 = false;
	
	boolean isOver = false;
	 int  overCount = 0;
	 boolean isFirstLoadQuick = true;
	 int loadCount = -1;
	 /**
	  * 记录移动的位置
	  */
	 int moveCount = -1;
	 /**
	  *	基准
	  */
	 int baseSize= 0;
		
	/**
	 * Number of samples one pitch of drag moves the window.
	 */
	int diffIndex = 6;
	Runnable overPress = new Runnable() {
		@Override
		public void run() {
			isPress = false;
		}
	};
	/**
	 * Handler() binds to the looper of the thread that constructs the view, so overPress runs on
	 * that thread.
	 */
	Handler handler = new Handler();
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		 int size =mSpeedList.size();
		 L.e("ops", "LIST_SIZE " + LIST_SIZE+"  size "+size+"  (size - LIST_SIZE) "+(size -LIST_SIZE));
		// Touch works only when there are more than 378 real samples past the 420 zero pads. 378 =
		// 0.9 × 420 is the number of pitches from the left edge to the newest sample's x.
		if(378 < (size - LIST_SIZE)){
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					// A new touch cancels the reset still pending from the last lift.
					handler.removeCallbacks(overPress);
					moveCount = -1;
					mX = event.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					// After ACTION_UP, mX is 0, so a move without a fresh down starts from the
					// current x and moves nothing.
					if (mX == 0)
						mX = event.getX();
					if (!mLess14)
					{
					int dic = 0;
	
					// A finger moving right pages toward older samples and starts press mode.
					if (mX - event.getX() < 0)
					{
						handler.removeCallbacks(overPress);
						isPress = true;
						L.e("mx", "move 2 right ");
						dic = (int) Math.abs(event.getX() - mX);
							if(mLeftPositionTemp!=0){
								mLength += dic;
								L.e("mx", "进入----------------------------------1 ");
								 // baseSize is 0, so the threshold is one pitch. With a pitch of
								 // 2.571, a single 3 px move event steps the window back by 6
								 // samples, and smaller moves accumulate.
								 if(mLength >((mSpaceLength + mDataLength ) -baseSize  )){
									 mLength = 0;
									 if (mLeftPositionTemp > 0){
										 L.e("mx", "进入----------------------------------1------------2 ");
										 mLeftPositionTemp -= diffIndex;
										 if(mLeftPositionTemp<=0){
											 mLeftPositionTemp=0;
											 // Reaching the oldest window clamps the start to 0
											 // and shows a toast.
											 CustomToast.showToast2(context,context.getString(R.string.tip_main_ble_10)) ;
										 }
									 } 
							}
							}else{
								L.e("mx", "进入---------------------2 ");
								 // At the oldest window, mLength may go back toward 0 but never
								 // above it.
								 mLength += dic;
								if(mLength> 0) mLength=0; 
							}
							
						L.e("mx", "    mLeftPositionTemp "+mLeftPositionTemp);
						
						postInvalidate();
					}
					else if (mX - event.getX() > 0 && isPress)
					{
						L.e("mx", "move 2 left ");
						dic = (int) Math.abs(event.getX() - mX);
						L.e("mx", " distance "+dic);
						// Leftward moves count only while isPress is set, so a fresh leftward drag
						// with no recent rightward drag does nothing.
						if (mLeftPositionTemp != mMaxLeftPosition)
						{
							L.e("mx", "move 21 left -------------");
							mLength -= dic;
							if (mLength < -(mDataLength + mSpaceLength)+baseSize)
							{
								mLength = 0;
								if (mLeftPositionTemp < mMaxLeftPosition){
									// Moves the window 6 samples newer, clamped to
									// mMaxLeftPosition.
									mLeftPositionTemp += diffIndex;
									if(mLeftPositionTemp>mMaxLeftPosition){
										mLeftPositionTemp = mMaxLeftPosition;
									}
								}		
							}
						}
						else
						{ 	
							L.e("mx", "move 22 left ------------");
								mLength -= dic;
								if (mLength < -(mSpaceLength + mDataLength)*2  - mSpaceLength)
								{
									mLength = -(mSpaceLength + mDataLength)*2  - mSpaceLength;
								}
						}
						L.e("mx", "moveCount "+moveCount+"   mLeftPositionTemp "+mLeftPositionTemp)	;
						// Leftward moves redraw only when the window start changed, or on the
						// first move after a down.
						if(moveCount == -1){
							moveCount = mLeftPositionTemp;
							postInvalidate();	
						}else{
							if(moveCount != mLeftPositionTemp){
								moveCount = mLeftPositionTemp;
								postInvalidate();
							}
						}
					
					}
					}
					mX = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					 // Press mode ends 3 s after the lift unless a new down cancels it.
					 handler.postDelayed(overPress, 3000);
					if (isOver)
					{
						isOver = false;
						 overCount = 0;
					}
					mX = 0;
					break;
				default:
					break;
			}
		}
		// Consumes every event, including when scrolling is disabled, so this view keeps receiving
		// the whole gesture.
		return true;
	}

	public void setTextSize(float size)
	{
		mTextSize = size;
		postInvalidate();
	}

	public void setLinesWidth(float width)
	{
		mLinesWidth = width;
		postInvalidate();
	}

/**
 * A value v maps to y = h/yScal + (1 - v/maxSpeed) × h/yScal × scal, where h = mAreaHeight. With h
 * = 450, v = 150 gives y = 100, v = 75 gives 300, and v = 0 gives 500.
 */
int scal = 4;
float yScal = 4.5f;
float maxSpeed = 150;
	@Override
	protected void onDraw(Canvas canvas) {
		long time = System.currentTimeMillis();
		super.onDraw(canvas);
		mPaint.setTextSize(mTextSize);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setStrokeWidth(mLinesWidth);
		
		mPaint.setColor(mBackColor);
		// Clears only the top half of mHeight to the background colour.
		canvas.drawRect(0, 0, mWidth, mHeight/2, mPaint);
		mPaint.setColor(mHeightBackColor);
		L.e("XX","isOver "+isOver);
		// The band, the grid columns and the labelled rows are drawn before any data, so the line
		// paints over them.
		paintBgGreen(canvas,maxSpeed);
		paintHorizontalLine(canvas);
		paintVerticalLine(canvas,mDataSize,maxSpeed);
		
		if(!isInit){
			// Data lists that were filled but never padded can be shorter than LIST_SIZE. In that
			// case the view shows them from index 0.
			mDataSize = mSpeedList.size();
			L.e("tg", "mDataSize " + mDataSize+ " LIST_SIZE " + LIST_SIZE);
			if (mDataSize < LIST_SIZE)
			{
				mLess14 = false;
				mLength = 0;
				mLeftPosition = 0;
			}
			else // 大于420条数据
			{
				mLess14 = false;
				L.e("tg", "大于 420 条数据  " + mSpeedList.size()+ "  mDataSize " + mDataSize+"  mLeftPositionTemp "+mLeftPositionTemp);
		
				// Outside press mode the window start is 0 and mDataSize is the whole list, so the
				// walk below still begins at the newest sample.
				if (isPress)
				{
					mDataSize = LIST_SIZE;
					mLeftPosition = mLeftPositionTemp;	
					L.e("tg", "滑动mMaxLeftPosition  "+mMaxLeftPosition);
				}
				else
					mLeftPosition = 0;		
		
				mMaxLeftPosition = mSpeedList.size() - LIST_SIZE ;
			}
	
			if (mSpeedList != null && mSpeedList.size() != 0)
			{
				float height = mAreaHeight;
				// One tenth of the view width, the spacing of the vertical grid lines.
				float width = mScreenWidth/2 /5;

				mPaint.setStrokeWidth(mLinesWidth);
				mPaint.setStyle(Paint.Style.FILL);
				
				mPaint.setColor(Color.parseColor("#fb609a"));
				L.e("tg", "滑动mSpeedList  "+mSpeedList.size()+"  滑动mLeftPosition  "+mLeftPosition);
					// Samples are plotted as their value minus 60, so the labels, which are offset
					// by 60 again, read as raw values.
					float middiff =mSpeedList.get(mLeftPosition + mDataSize -1 )-60;
					float endX = mLength +mSpaceLength + ((mDataSize -1)*(mSpaceLength + mDataLength)) + 
							mDataLength/2;
					float endY = height/yScal+(1-middiff/maxSpeed)*height/yScal*scal;
					float mixH = height/yScal+(1-150/maxSpeed)*height/yScal*scal;
					float maxH = height/yScal+(1-(0/maxSpeed))*height/yScal*scal;
					L.e("XX","maxH "+maxH+"  mixH "+mixH+"  endY "+endY);
					// The marker is drawn only when the newest value lies between 60 and 210.
					// Larger y is lower on screen, so maxH is the bottom limit.
					if(endY<=maxH&&endY>=mixH){
						drawLove(canvas, mScreenWidth/2f+ width*4f,endY);
					}
					mPaint.setColor(Color.parseColor("#fb609a"));
					
					mPaint.setStyle(Paint.Style.STROKE);
					mLinePath.reset();
					boolean isFirst = true;
					float firstX=0;
					float beforeY=0;
					mPointsX.clear();
					mPointsY.clear();
					// Walks from the newest sample toward older ones, one pitch further left each
					// step.
					for(int i = 0 ;i<mDataSize;i++){
						// Returning here ends onDraw before the path is drawn.
						if(i+mLeftPosition>=mSpeedList.size()){
							return;
						}
						 float middiff1 =mSpeedList.get(mLeftPosition + mDataSize-i -1 )-60  ;
						 // The newest sample sits at mScreenWidth/2 + 4 tenths of the width, which
						 // is 90% of the view width. Each older sample is one pitch further left,
						 // and the walk stops at the first one past the left edge.
						 float getX = mScreenWidth/2f+ width*4f - i*(mSpaceLength + mDataLength);
					 float getY = height/yScal+(1-middiff1/maxSpeed)*height/yScal*scal;
					 if(getX<0)break;

					 mPointsX.add((int) getX);
					 mPointsY.add((int) getY); 
					}
					/**
					 * 画线
					 */
					boolean isD = true;
					int maxH2 = (int) maxH;
					int mixH2 = (int) mixH;
					// Samples outside the plotted range are skipped, and the next in-range sample
					// starts a new subpath, so the line shows gaps instead of clamped edges.
					for(int i = 0 ;i<mPointsX.size();i++ ){
					
						if (mPointsY.get(i)>maxH2||mPointsY.get(i)<mixH2)	{
							isD = true;
							continue;
						}
						if(isD){
							isD = false;
							firstX = mPointsX.get(i);
							beforeY = mPointsY.get(i);
							mLinePath.moveTo(mPointsX.get(i), mPointsY.get(i));
							continue;
						}else{
							float thisX = mPointsX.get(i);
							float centX = (thisX+firstX)/2 ;
							// Both control points sit at the midpoint x, one at the previous y and
							// one at the current y. This gives a smooth S-shaped step between
							// neighbouring samples.
							mLinePath.cubicTo( centX ,beforeY, centX,  mPointsY.get(i), mPointsX.get(i), mPointsY.get(i));
							firstX = mPointsX.get(i);
							beforeY = mPointsY.get(i);
						}
					}
					canvas.drawPath(mLinePath , mPaint);
					mPaint.setStyle(Paint.Style.FILL);
					mPaint.setColor(mHeartColor);
			}
		}
		L.i("lgc", "time ---->耗时  " + (System.currentTimeMillis() - time));
	}
	@Override
	public void layout(int l, int t, int r, int b)
	{
		super.layout(l, t, r, b);
		// Resets any scroll offset after each layout pass.
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Worked example for a height of 900: the top gap is 30, the text strip is 100, and the
		// plot area is 770.
		mHeight = MeasureSpec.getSize(heightMeasureSpec);
		mScreenWidth = MeasureSpec.getSize(widthMeasureSpec);
	
		mSpaceHeight = mHeight / 30f; // 顶部占空间比例
		mTextHeight = mHeight / 9f;
		mAreaHeight = mHeight - mSpaceHeight - mTextHeight;
		mDataLength = mScreenWidth * 0.85f / DATA_IN_SCREEN_NUMBER;
		mSpaceLength = mScreenWidth * 0.15f / DATA_IN_SCREEN_NUMBER;
		// Because pitch × 420 equals the measured width, the view reports about its own given
		// width.
		mWidth = (mDataLength + mSpaceLength) * DATA_IN_SCREEN_NUMBER;
		mLength = 0;
		mScreenPosition = 1 * (mDataLength + mSpaceLength);
setMeasuredDimension((int) mWidth, (int) mHeight);
	}

	/**
	 * 画爱心的
	 */
	private void drawLove(Canvas canvas,float x,float y){
		// Tests each pixel offset (i, j) from 0 to 24 in units scaled by 25/8. Points inside 17x²
		// − 16|x|y + 17y² < 255 are plotted, mirrored left and right of x, above (upper) and below
		// (lower) y. The shape uses the paint's current colour and style.
		int loveWidth = 50;
		int oneLine = loveWidth/2;
		float scale = oneLine/8f;
		 for (int i = 0; i < oneLine; i++) {
	         for (int j = 0; j < oneLine; j++) {
	             //x轴 是 屏幕width  y轴是height
	             float upperX = i/scale;
	             float upperY = j/scale;
	             float lowerX = i/scale;
	             float lowerY = -j/scale;
	             if (17 * Math.pow(upperX, 2) - 16 * Math.abs(upperX) * upperY + 17 * Math.pow(upperY, 2) < 255) {
	                 canvas.drawPoint(x - upperX * scale, y - upperY * scale, mPaint);
	                 canvas.drawPoint(upperX * scale + x, y - upperY * scale, mPaint);
	             }
	             if (17 * Math.pow(lowerX, 2) - 16 * Math.abs(lowerX) * lowerY + 17 * Math.pow(lowerY, 2) < 255) {
	                 canvas.drawPoint(x - lowerX * scale, y - lowerY* scale, mPaint);
	                 canvas.drawPoint(lowerX * scale + x, y - lowerY * scale, mPaint);
	             }

	         }
	     }
	}
	
	/**
	 * Fills a full-width band between plotted values 60 and 100, which are raw samples 120 to 160.
	 */
	private void paintBgGreen(Canvas canvas,float maxSpeed)
	{
		  mPaint.setColor(Color.parseColor("#e9f8ec"));
		  mPaint.setPathEffect(null);
		  mPaint.setStyle(Paint.Style.FILL);
		  mPaint.setShader(null);
		  float height = mAreaHeight;
		  float top = height/yScal+(1-100/maxSpeed)*height/yScal*scal;
		  float bottom = height/yScal+(1-60/maxSpeed)*height/yScal*scal;
		  
		  canvas.drawRect(0, top, mScreenWidth, bottom, mPaint);
	}
	
	/**
	 * Draws horizontal rows for i = 0…150. The counter t triggers a row every 10 steps. The
	 * counter k triggers a boxed label, i + 60, every 30 steps, so labels read 60, 90, 120, 150,
	 * 180 and 210.
	 */
	private void paintVerticalLine(Canvas canvas, int mDataSize,float maxSpeed)
	{
		  mPaint.setColor(Color.parseColor("#fb609a"));
		  mPaint.setStyle(Paint.Style.STROKE);
		  mPaint.setStrokeWidth(1);
		  int t = 0;
		  int k =0; 
		  float width = mScreenWidth/2/5;
		  float startX = 0;
		  
		  for(int i = 0 ;i <= maxSpeed ;i++){
			  float endY = mAreaHeight/yScal+(1-i/maxSpeed)*mAreaHeight/yScal*scal;
				 
			 
			  // Only the first pass (i = 0) takes this branch, drawing a strong line plus the "60"
			  // label.
			  if(t==0){
				  mPaint.setStyle(Paint.Style.STROKE);
				  mPaint.setColor(Color.parseColor("#fb609a"));
				  mLinePath.reset();
				  mLinePath.moveTo(startX, endY);
				  mLinePath.lineTo(mScreenWidth+width, endY); 
  				  canvas.drawPath(mLinePath , mPaint);
  				  
  				  mPaint.setStyle(Paint.Style.FILL);
  				 RectF labelFrame = new RectF();
  			     labelFrame.left = mScreenWidth/2+startX- PixelConvertUtil.dip2px(context, 8);   //左上角
  			     labelFrame.top = mAreaHeight/48 +endY- PixelConvertUtil.dip2px(context, 7);
  			     labelFrame.right = mScreenWidth/2+startX+ PixelConvertUtil.dip2px(context, 8); //右下角
  			     labelFrame.bottom =  mAreaHeight/48+endY+ PixelConvertUtil.dip2px(context, 2);
  			     mPaint.setColor(Color.parseColor("#fb609a"));
  			     canvas.drawRoundRect(labelFrame, 5, 5, mPaint); 
  			     
  			     mPaint.setColor(Color.WHITE);
  			     RectF labelFill = new RectF();
  			     labelFill.left = mScreenWidth/2+startX- PixelConvertUtil.dip2px(context, 7);   //左上角
  			     labelFill.top = mAreaHeight/48 +endY- PixelConvertUtil.dip2px(context, 6);
  			     labelFill.right = mScreenWidth/2+startX+ PixelConvertUtil.dip2px(context, 7); //右下角
  			     labelFill.bottom =  mAreaHeight/48+endY+ PixelConvertUtil.dip2px(context, 1);
  			     canvas.drawRoundRect(labelFill, 3, 3, mPaint); 
  			     
  			     mPaint.setColor(Color.parseColor("#fb609a"));
  				 mPaint.setStyle(Paint.Style.FILL);
  				 canvas.drawText(i+60+"", mScreenWidth/2 + startX, mAreaHeight/48 +endY, mPaint);
				  t=0;
			  }else if(t==10){
				  t=0;
				  mPaint.setStyle(Paint.Style.STROKE);
				  if(k==30){
					  mPaint.setColor(Color.parseColor("#fb609a"));
				  }else{
					  mPaint.setColor(Color.parseColor("#fecfe1"));
				  }
				  mLinePath.reset();
				  mLinePath.moveTo(startX, endY);
				  mLinePath.lineTo(mScreenWidth+width, endY); 
				  canvas.drawPath(mLinePath , mPaint);  				  
			  }
			// Labels sit at the horizontal centre, with a white fill inset 1 dp inside a coloured
			// rounded frame.
			if(k==30){
				 mPaint.setColor(Color.parseColor("#fb609a"));
				  mPaint.setStyle(Paint.Style.FILL);
				   RectF labelFrame = new RectF();
			     	labelFrame.left = mScreenWidth/2+startX- PixelConvertUtil.dip2px(context, 8);   //左上角
			     labelFrame.top = mAreaHeight/48 +endY- PixelConvertUtil.dip2px(context, 7);
			     labelFrame.right = mScreenWidth/2+startX+ PixelConvertUtil.dip2px(context, 8); //右下角
			     labelFrame.bottom =  mAreaHeight/48+endY+ PixelConvertUtil.dip2px(context, 2);
			     mPaint.setColor(Color.parseColor("#fb609a"));
			     canvas.drawRoundRect(labelFrame, 5, 5, mPaint); 
			     
			     mPaint.setColor(Color.WHITE);
			     RectF labelFill = new RectF();
			     labelFill.left = mScreenWidth/2+startX- PixelConvertUtil.dip2px(context, 7);   //左上角
			     labelFill.top = mAreaHeight/48 +endY- PixelConvertUtil.dip2px(context, 6);
			     labelFill.right = mScreenWidth/2+startX+ PixelConvertUtil.dip2px(context, 7); //右下角
			     labelFill.bottom =  mAreaHeight/48+endY+ PixelConvertUtil.dip2px(context, 1);
			     canvas.drawRoundRect(labelFill, 3, 3, mPaint); 
			     
			     mPaint.setColor(Color.parseColor("#fb609a"));
				 canvas.drawText(i+60+"", mScreenWidth/2 + startX, mAreaHeight/48 +endY, mPaint);
				 k=0;
			}
			  t=t+1;
			  k=k+1;
		  }

	}

	/**
	 * Draws vertical grid lines one tenth of the width apart, spanning plotted values 150 down to
	 * 0. The first loop goes right from the centre, where lines past i = 5 fall beyond the right
	 * edge; the second loop adds the five lines left of the centre.
	 */
	private void paintHorizontalLine(Canvas canvas){
		  mPaint.setColor(Color.parseColor("#fb609a"));
		  mPaint.setStyle(Paint.Style.STROKE);
		  mPaint.setStrokeWidth(1);
		  float width = mScreenWidth/2/5;
		  float top = mAreaHeight/yScal+(1-150/maxSpeed)*mAreaHeight/yScal*scal;
		  float bottom = mAreaHeight/yScal+(1-0/maxSpeed)*mAreaHeight/yScal*scal;
		  
		 
		  /**
		   * 画竖线
		   */
		  
		  for(int i = 0 ;i<11 ;i++){
				  mLinePath.reset();
				  mLinePath.moveTo(mScreenWidth/2 + i*width, top);
				  mLinePath.lineTo(mScreenWidth/2 + i*width , bottom); 
 				  canvas.drawPath(mLinePath , mPaint);  				  
		  }
		  for(int i = 0 ;i<5 ;i++){
			  mLinePath.reset();
			  mLinePath.moveTo(mScreenWidth/2 - (i+1)*width, top);
			  mLinePath.lineTo(mScreenWidth/2 -( i+1) * width , bottom); 
				  canvas.drawPath(mLinePath , mPaint); 
		  }

	}

	/**
	 * Builds spline pieces for the x and y lists separately. It then traces each piece in STEPS
	 * straight segments, clamping y into the plotted range. Both lists need at least 2 points and
	 * equal lengths.
	 */
	private void drawCurve(Canvas canvas,  List<Integer> points_x, List<Integer> points_y,Path curvePath,Paint paint)
	{
		final List<Cubic> calculate_x = calculate(points_x, mCubicsX);
		final List<Cubic> calculate_y = calculate(points_y, mCubicsY);
		curvePath.moveTo(calculate_x.get(0).eval(0),
				calculate_y.get(0).eval(0));
		 L.i("Curve", "  moveTo->"+calculate_y.get(0).eval(0));
		float mixH = mAreaHeight/yScal+(1-150/maxSpeed)*mAreaHeight/yScal*scal;
		float maxH = mAreaHeight/yScal+(1-(0/maxSpeed))*mAreaHeight/yScal*scal;
		for (int i = 0; i < calculate_x.size(); i++)
		{
			for (int j = 1; j <= STEPS; j++)
			{
				final float u = j / (float) STEPS;
				float yy = calculate_y.get(i).eval(u);
				if (yy > maxH) yy = maxH;
				if (yy < mixH) yy = mixH;
				curvePath.lineTo(calculate_x.get(i).eval(u) , yy);
			}
		}
		canvas.drawPath(curvePath, paint);
	}

	/**
	 * Fits a natural cubic spline to the values. A forward sweep (gamma, delta) and back
	 * substitution solve the tridiagonal system for the slope D at each point. Piece i then gets
	 * the value x_i, the slope D_i and two higher terms, so n + 1 values give n pieces.
	 */
	private List<Cubic> calculate(List<Integer> x, List<Cubic> cubics)
	{
		cubics.clear();
		int n = x.size() - 1;
		float[] gamma = new float[n + 1];
		float[] delta = new float[n + 1];
		float[] D = new float[n + 1];

		// End rows use 2 on the diagonal, inner rows use 4. Worked example for two points: gamma =
		// [0.5, 1/1.5].
		gamma[0] = 0.5f;
		for (int i = 1; i < n; i++)
		{
			gamma[i] = 1 / (4 - gamma[i - 1]);
		}
		gamma[n] = 1 / (2 - gamma[n - 1]);

		delta[0] = 3 * (x.get(1) - x.get(0)) * gamma[0];

		for (int i = 1; i < n; i++)
		{
			delta[i] = (3 * (x.get(i + 1) - x.get(i - 1)) - delta[i - 1]) * gamma[i];
		}
		delta[n] = (3 * (x.get(n) - x.get(n - 1)) - delta[n - 1]) * gamma[n];

		D[n] = delta[n];
		for (int i = n - 1; i >= 0; i--)
		{
			D[i] = delta[i] - gamma[i] * D[i + 1];
		}
		/* now compute the coefficients of the cubics */
		for (int i = 0; i < n; i++)
		{
			// The coefficients make each piece match x_i and x_{i+1} with slopes D_i and D_{i+1}
			// at its ends.
			Cubic c = new Cubic(x.get(i), D[i], 3 * (x.get(i + 1) - x.get(i)) - 2 * D[i] - D[i + 1], 2 * (x.get(i) - x.get(i + 1)) + D[i] + D[i + 1]);
			cubics.add(c);
		}
		return cubics;
	}

	/**
	 * Empties both lists and resets the over-state. The caller refills the lists and invalidates.
	 */
	private void clearAll()
	{
		 isOver=  false;
		 overCount = 0;
		mMileList.clear();
		mSpeedList.clear();
	}



}
