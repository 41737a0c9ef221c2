/*
 * Shows a searching animation: a magnifier image circles the view's centre while a caption's
 * trailing dots cycle. onMeasure centres the image and onDraw paints both, then calls update.
 * update shifts the position and suffix, then queues a RefreshHandler message that runs update
 * again and invalidates. The loop runs until stop clears isRuning; start restarts it.
 */
package com.talnemex.iarcarphone3.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.utils.DimenUtils;
import com.talnemex.iarcarphone3.utils.ImageUtil;

/**
 * 搜索闪动屏
 */
public class SearchView extends View{

	String suffix=".";//文字后缀
	String mCurrentValue;//当前显示文字
	int mCenterTextSize=DimenUtils.sp2px(getContext(), 20);//进度文字大小
	int textWidth;//文字的宽度
	private Bitmap magnifierBitmap;	
	private int magnifierWidth;	
	private int magnifierHeight;
	private int left;
	private int top;
	private int width;
	private int height;
	private Bitmap bg ;	
	private boolean isRuning=true;
	private RefreshHandler refreshHandler = new RefreshHandler();
	/**
	 * update increments step before using it, so starting at 9 the first tick lands on 10, the
	 * first movement phase.
	 */
	private int step = 9;    	
    private int sumText;    	
    public static final int DELAYED = 70;	
	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.search_view);
		// Scales the drawable to a 70dp square, giving the sizes onMeasure centres with.
		magnifierBitmap= ImageUtil.zoomBimtap(bd.getBitmap(), DimenUtils.dip2px(getContext(), 70), DimenUtils.dip2px(getContext(), 70));	
		magnifierWidth=magnifierBitmap.getWidth();
		magnifierHeight=magnifierBitmap.getHeight();		
		System.out.println("宽高："+getWidth()+":"+getHeight());        
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		System.out.println("widthMeasureSpec"+MeasureSpec.getSize(widthMeasureSpec)+":"+MeasureSpec.getSize(heightMeasureSpec));        
		// Centres the image; a 300px spec with a 210px image gives left 45. Each measure pass
		// clears drift added by update.
		left=MeasureSpec.getSize(widthMeasureSpec)/2-magnifierWidth/2;
		top=MeasureSpec.getSize(heightMeasureSpec)/2-magnifierHeight/2;		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(magnifierBitmap, left, top, null);
		Paint paint=new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setDither(true);
		paint.setStrokeJoin(Paint.Join.ROUND);		
		paint.setTextSize(mCenterTextSize);
		mCurrentValue="正在检查中";
		textWidth=(int) paint.measureText(mCurrentValue);
		// x centres the caption without its suffix, so the dots extend rightward; the baseline
		// sits one text size above the bottom.
		canvas.drawText(mCurrentValue+suffix, getWidth()/2-textWidth/2, getHeight()-mCenterTextSize, paint);
		update();
	}
	public void stop(){
		isRuning=false;
	}
	public void start(){
		isRuning=true;
		step=9;		
		update();
	}
	private void update() {
		if (isRuning) {
			step++;			
            // Each decade moves the image 1dp diagonally: 10–19 down-right, 20–29 down-left, 30–39
            // up-left, 40–49 up-right, returning it to the start; 50 resets step to 9.
            switch (step / 10) {
            	case 1:
            		left+=DimenUtils.dip2px(getContext(), 1);
            		top+=DimenUtils.dip2px(getContext(), 1);            		
            		break;
            	case 2:
            		left-=DimenUtils.dip2px(getContext(), 1);
            		top+=DimenUtils.dip2px(getContext(), 1);         		
            		break;
            	case 3:
            		left-=DimenUtils.dip2px(getContext(), 1);
            		top-=DimenUtils.dip2px(getContext(), 1);
            		break;
            	case 4:
            		left+=DimenUtils.dip2px(getContext(), 1);
            		top-=DimenUtils.dip2px(getContext(), 1);            		
            		break;           
            	default:
            		step = 9;
            		sumText++;
            }
            // step 9–26 gives two dots, 27–44 three, and 45–49 one. After the reset above, step 50
            // reads as 9 and shows two dots.
            switch (step / 9) {
	            case 1:
             		suffix = "..";
            		break;
            	case 2:
             		suffix = "..";
            		break;
            	case 3:
             		suffix = "...";
            		break;
            	case 4:
             		suffix = "...";
            		break;
            	default:
             		suffix = ".";
             		sumText = 0;           
            }            
            // With isRuning false nothing is queued, ending the loop.
            refreshHandler.delayRefresh(DELAYED);
        }
	}
    

    /**
     * 延时刷新界面。
     */

    private class RefreshHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            update();
            invalidate();
            // Drops the message queued by the update call above; the redraw's onDraw queues
            // another.
            removeMessages(0);
        }

        public void delayRefresh(int delayTime)
        {
            this.sendMessageDelayed(this.obtainMessage(0), delayTime);
        }
    }

}
