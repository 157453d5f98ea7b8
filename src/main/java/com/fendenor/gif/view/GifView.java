package com.fendenor.gif.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.elsavo.utils.Constants;

import java.io.InputStream;

/**
 * corresponding a gif file
 */
public class GifView extends View implements Runnable{
	private static final String TAG = GifView.class.getSimpleName();
	private Bitmap mBitmap;//picture to be displayed 
	private GifDecoder decode;//associated the gif object 
	private boolean flag = true;//the run thread flag

	//listening update UI,when the thread ended
	private Handler handler;
	private Thread thread;
	/**
	 * Decodes the whole stream on the calling thread before returning, then starts a thread that
	 * asks for a redraw every 100 ms.
	 */
	public GifView(Context context,InputStream is, Handler handler) {
		super(context);
		Log.i(TAG,"GifView");
		//decode gif,display the first picture 
		this.decode = new GifDecoder();
		this.decode.read(is);
		this.mBitmap = decode.getFrame(0);
		this.handler = handler;
		
		thread = new Thread(this);
		thread.start();
	}
	//Redraw view
	@Override
	protected void onDraw(Canvas canvas) {
		Log.i(TAG, "onDraw");
		if(this.mBitmap != null && !this.mBitmap.isRecycled()){
			canvas.drawBitmap(mBitmap, 0, 0, new Paint());
			// The bitmap drawn on the next redraw comes from decode.next(); when it returns null
			// or a recycled bitmap, the else branch ends the animation.
			this.mBitmap = decode.next();//update the next picture
			Log.i(TAG ,"(mBitmap != null && !mBitmap.isRecycled()) is true,gif go on");
		}else if(flag){//recycle the resources,end thread, once
			flag =false;
			// Tells the owner the animation is over; receivers tell this apart from other messages
			// by arg1 being ANIMATION_FINISH.
			Message msg = handler.obtainMessage();
			msg.arg1 = Constants.ANIMATION_FINISH;//set the gif finish flag
			handler.sendMessage(msg);//send the message
			int count = decode.getFrameCount();//get the picture count
			//recycle the picture resources
			for(int i=0;i<count;i++){
				// Recycles every decoded frame, so no frame can be drawn again after this; mBitmap
				// is cleared and flag is false, so a later onDraw draws nothing.
				decode.getFrame(i).recycle(); 
			}
			mBitmap =null;
			Log.i(TAG ,"mBitmap.isRecycled() ,gif will close");
		}
	}

	@Override
	public void run() {
		Log.i(TAG, "Thread start");
		// flag is written by onDraw on the UI thread and read here without synchronization, so the
		// loop may run a few more iterations after the stop.
		while(flag){
			try {
				Log.i(TAG, "update UI");
				//new thread update UI
				postInvalidate();
				Thread.sleep(100);
			} catch (Exception e) {
				// An interrupt during the sleep stops the redraw loop for good.
				flag = false;
			}
		}
		
	}
	
	//get and set method 
	public Bitmap getmBitmap() {
		return mBitmap;
	}

	public void setmBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}

	public GifDecoder getDecode() {
		return decode;
	}

	public void setDecode(GifDecoder decode) {
		this.decode = decode;
	}
	
}
