/*
 * Runs an animated live wallpaper. The service hands each wallpaper instance its own engine. The
 * engine's constructor loads the bitmaps and applies the saved settings. Those settings include a
 * point/line model read from string-array resources named after the "cube2_shape" preference. Each
 * frame draws the background, optional drifting shamrocks and five copies of one rotating sparkle
 * cluster. It also draws touch effects: a ring of sparkles while the finger is pressed and a
 * fading trail while it drags. onTouchEvent writes the touch fields and drawFrame reads them.
 * drawSparkle must run before the other cluster copies because it recomputes the projected points
 * they reuse. Frames repeat through a Handler every 40 ms while visible.
 */
package zenmelix.wallpaper.yinghns;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Random;

/**
 * This animated wallpaper draws drifting shamrocks and rotating sparkle clusters.
 */
public class ShamrockWallpaper extends WallpaperService {

	/**
	 * Preference file opened with MODE_PRIVATE by every engine's constructor.
	 */
	public static final String SHARED_PREFS_NAME="shamrocksettings";
	
	/**
	 * Bitmaps held by the service and shared by its engines; every engine constructor decodes them
	 * again, and sfondo may later be swapped for a scaled copy.
	 */
	Bitmap sparkle;
	Bitmap sham1;
	Bitmap sham2;
	Bitmap sfondo;
	

    @Override
    public void onCreate() {
    	
        super.onCreate();
        
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
    }

    @Override
    public Engine onCreateEngine() {
        // Each engine gets its own preference listener, model arrays and frame callback, but uses
        // the service's shared bitmaps.
        return new CubeEngine();
    }
    
    /**
     * Pair of indices into the model's projected points, parsed from the "lines" resource; drawing
     * uses startPoint to pick which point to draw.
     */
    static  class ThreeDLine {
        int startPoint;
        int endPoint;
        
    }

    /**
     * Wallpaper engine holding all animation state. The constructor applies settings before any
     * surface exists, so the shamrocks are first built in onSurfaceChanged. From then on,
     * drawFrame schedules itself while mVisible is true. A settings change rebuilds the model
     * through readModel, and also the shamrocks once the screen size is known.
     */
    class CubeEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

    	private SharedPreferences mPrefs;
		
		/**
		 * Starts at 20 and becomes 30 once either screen dimension reaches 800; nothing lowers it
		 * again.
		 */
		private int NUMBER_SHAMROCKS = 20;
		
		private int screenSizeW;
		
		private int screenSizeH;
		
		/**
		 * Replaced in onSharedPreferenceChanged when the stored size is N, S or L. It bounds the
		 * random shamrock sizes and sets their grow/shrink limits.
		 */
		private int SHAMROCKS_SIZE = 72;
		
		private Bitmap sham3;
		private Bitmap sham4;
		
        /**
         * Field initializers such as mPaint run before this body, so mPaint is already non-null
         * here. The settings are applied last by calling the listener with a null key, because it
         * reads every key anyway.
         */
        CubeEngine() {
            final Paint p = mPaint;
            // This paint is only passed to drawBitmap, where just its alpha matters; drawpoint and
            // drawScia change that alpha.
            p.setColor(0);
            p.setAntiAlias(true);
            p.setStrokeWidth(2f);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setStyle(Paint.Style.STROKE);
            
            mPrefs = ShamrockWallpaper.this.getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        	mPrefs.registerOnSharedPreferenceChangeListener(this);
			initializeBitmap();
        	
			onSharedPreferenceChanged(mPrefs, null);
            
        }
        
        /**
         * Rereads every setting whatever key changed. An unrecognised speed or size value leaves
         * the previous value in place. SPEED starts at 0, so an unknown speed before any known one
         * would keep the cluster still.
         */
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            
            String shape = prefs.getString("cube2_shape", "dodecahedron");
            
            String strSpeed = prefs.getString("speed_list_preference", "N");
            if(strSpeed.equals("N")){
            	SPEED = 0.08f;
            }
            if(strSpeed.equals("S")){
            	SPEED = 0.03f;
            }
            if(strSpeed.equals("F")){
            	SPEED = 0.12f;
            }
            
            // parseBoolean is true only for "true" in any letter case; any other stored text turns
            // shamrock drawing off.
            String moveS = prefs.getString("move", "True");
            isMoveEnabled = Boolean.parseBoolean(moveS);
            
            String sizeString = prefs.getString("size_shamrocks", "N");
            if(sizeString.equals("N")){
            	SHAMROCKS_SIZE = 86;
            }
            if(sizeString.equals("S")){
            	SHAMROCKS_SIZE = 54;
            }
            if(sizeString.equals("L")){
            	SHAMROCKS_SIZE = 118;
            }
            
            // Runs on every settings change, so the sparkle sizes and blink phases are
            // re-randomised each time.
            readModel(shape);
        }
        
        /**
         * Decodes all six drawables into the shared fields. sfondo and sparkle get a second decode
         * attempt if the first returned null.
         */
        private void initializeBitmap() {
    		sfondo = BitmapFactory.decodeResource(getResources(), R.drawable.sfondo);
    		sparkle = BitmapFactory.decodeResource(getResources(), R.drawable.sparkle);
    		sham1 = BitmapFactory.decodeResource(getResources(), R.drawable.sham1);
    		sham2 = BitmapFactory.decodeResource(getResources(), R.drawable.sham2);
    		sham3 = BitmapFactory.decodeResource(getResources(), R.drawable.sham3);
    		sham4 = BitmapFactory.decodeResource(getResources(), R.drawable.sham4);
    		
    		if(sfondo == null || sfondo.isRecycled()){
    			sfondo = BitmapFactory.decodeResource(getResources(), R.drawable.sfondo);
    		}
    		if(sparkle == null || sparkle.isRecycled()){
    			sparkle = BitmapFactory.decodeResource(getResources(), R.drawable.sparkle);
    		}

		}
        
        /**
         * Radians added to INC each frame. Example: the default 0.08 at 25 frames per second turns
         * the cluster about 2 radians per second about the x axis.
         */
        private float SPEED;
        
    	/**
    	 * Number of sparkles in the touch ring and its radius in pixels.
    	 */
    	private static final int PUNTI_CERCHIO = 32;
    	private static final float RAGGIO = 50.0f;
    	
    	//Area rettangolare che occuperà il nostro punto sullo schermo
        private Rect rectanglecerchio = new Rect();
        
        /**
         * Scratch rectangles reused for every bitmap draw so no Rect is allocated per frame;
         * rectangle is shared by drawShamrocks and drawpoint.
         */
        private Rect rectanglescia = new Rect();
        private Rect rectangle = new Rect();
        
        /**
         * Ring positions, allocated in readModel and refilled every frame while a press is drawn.
         */
        ThreeDPoint[] mTouchPoints;
        
        /**
         * Trail buffer of 320 slots, filled from index contatoreMove. Once it is full,
         * drawLineSparkle stops until ACTION_UP resets the counter.
         */
        ThreeDPoint[] mTouchMovePoints;
        
        ThreeDPoint[] mShamrocks;
        
        /**
         * Stays true until a trail has been drawn. drawScia clears it, which hides the press ring
         * until the finger lifts.
         */
        private boolean notScia = true;
        
        private boolean isMoveEnabled = true;
        
        /**
         * Accumulated rotation angle, wrapped back to 1 when it reaches 1000.
         */
        private float INC;

        ThreeDLine[] mLines;
        ThreeDPoint[] mOriginalPoints;
        ThreeDPoint[] mRotatedPoints;
        private final Handler mHandler = new Handler();

        private final Paint mPaint = new Paint();

        /**
         * -1 means no finger is down; ACTION_UP restores these values.
         */
        private float mTouchX = -1;
        private float mTouchY = -1;
        
        private float mTouchMoveX = -1;
        private float mTouchMoveY = -1;
        
        /**
         * Count of trail points stored in mTouchMovePoints during the current drag.
         */
        private int contatoreMove = 0;

        private float mCenterX;
        private float mCenterY;

        private boolean mVisible;

        Random randomGenerator = new Random();
        /**
         * Posted to mHandler by drawFrame; all frame rescheduling goes through this single
         * Runnable.
         */
        private final Runnable mDrawCube = new Runnable() {
            public void run() {
                drawFrame();
            }
        };
        
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Without this, onTouchEvent would not receive the taps and drags used for the ring
            // and trail.
            setTouchEventsEnabled(true);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Drops any pending frame so drawFrame cannot run after the engine is destroyed.
            mHandler.removeCallbacks(mDrawCube);
            mPrefs.unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // drawFrame reschedules itself only while mVisible is true. Drawing once here restarts
            // the loop; hiding the wallpaper removes the pending frame.
            mVisible = visible;
            if (visible) {
                drawFrame();
            } else {
                mHandler.removeCallbacks(mDrawCube);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            
            screenSizeW = width;
            screenSizeH = height;
            
            // Larger screens get 30 shamrocks. This must come before initializeShamrocks, which
            // sizes its array from this count.
            if(screenSizeH >= 800 || screenSizeW >= 800){
            	NUMBER_SHAMROCKS = 30;
            }
            
            // Re-randomises every shamrock for the new size, so a rotation or resize scatters them
            // again.
            initializeShamrocks();
            
            
            mCenterX = width / 2.0f;
            mCenterY = height / 2.0f;

            // Rescales only on large screens, and only when the background height differs from the
            // screen height. In portrait, the scaled height equals the screen height, so later
            // calls skip the scaling.
            if((screenSizeW > 860 || screenSizeH > 860) && (sfondo != null && sfondo.getHeight() != screenSizeH)){
            	initializeResourceForGalaxy();
            }
            
            drawFrame();
        }
        
        /**
         * Portrait scales to twice the width by the height. Example: 1080x1920 gives 2160x1920.
         * Otherwise it scales to twice the height by the width, so 1920x1080 also gives 2160x1920.
         * drawFrame draws it at the origin, so only its top-left part shows.
         */
        private void initializeResourceForGalaxy(){
        	if(sfondo != null){
    			if(screenSizeW < screenSizeH){
    				sfondo = Bitmap.createScaledBitmap(sfondo, screenSizeW * 2, screenSizeH, false);
    			} else {
    				
    				sfondo = Bitmap.createScaledBitmap(sfondo, screenSizeH * 2, screenSizeW, false);
    			}
        	}
        }
        

        
        private void initializeShamrocks(){
        	// Random.nextInt needs a positive bound, so each screen side must exceed
        	// SHAMROCKS_SIZE. The guard only skips the setup before a surface size is known.
        	if(screenSizeW > 0){
        		mShamrocks = new ThreeDPoint[NUMBER_SHAMROCKS];
        		for (int i = 0; i < NUMBER_SHAMROCKS; i++) {
        			mShamrocks[i] = new ThreeDPoint();
        			mShamrocks[i].x = randomGenerator.nextInt(screenSizeW - SHAMROCKS_SIZE);
        			mShamrocks[i].y = randomGenerator.nextInt(screenSizeH - SHAMROCKS_SIZE);
        			// z is a phase from 0 to 29 in the drift cycle. size ranges from 10 to
        			// SHAMROCKS_SIZE+9. contatoreLuce from 1 to 4 picks the bitmap.
        			mShamrocks[i].z = randomGenerator.nextInt(30);
        			mShamrocks[i].size = randomGenerator.nextInt(SHAMROCKS_SIZE) + 10;
        			mShamrocks[i].sizeversus = randomGenerator.nextBoolean();
        			mShamrocks[i].contatoreLuce = randomGenerator.nextInt(4) + 1;
        		}
        	}
        }
        
        @Override
        public void onSurfaceCreated(SurfaceHolder holder)
        {
                super.onSurfaceCreated(holder);
        }
        
        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder)
        {
                super.onSurfaceDestroyed(holder);

                // remember to remove all callbacks
                mVisible = false;
                // Also clears mVisible so a frame already running does not post another one.
                mHandler.removeCallbacks(mDrawCube);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                float xOffsetStep, float yOffsetStep,
                int xPixelOffset, int yPixelOffset) {
            // Only forces a redraw; the scroll offsets themselves are not used.
            drawFrame();
        }

        /*
         * Store the position of the touch event so we can use it for drawing later
         */
        public void onTouchEvent(MotionEvent event) {
            // A press records the start point and a drag records the latest point. Lifting the
            // finger clears both, empties the trail counter and lets the ring show again.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
            	mTouchX = event.getX();
                mTouchY = event.getY();
            } else if(event.getAction() == MotionEvent.ACTION_UP){
            	mTouchX = -1;
                mTouchY = -1;
            	mTouchMoveX = -1;
                mTouchMoveY = -1;
                contatoreMove = 0;
                notScia = true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            	mTouchMoveX = event.getX();
                mTouchMoveY = event.getY();
            }
            super.onTouchEvent(event);
        }
        
        /*
         * Draw one frame of the animation. This method gets called repeatedly by posting a delayed
         * Runnable. It draws the background, the shamrocks and the sparkles.
         */
        void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();

            Canvas c = null;
            try {
                // lockCanvas can return null when no surface is ready. Nothing is drawn then, but
                // the next frame is still scheduled.
                c = holder.lockCanvas();
                if (c != null) {
                	// The background is drawn unscaled at the origin and overwrites the whole
                	// previous frame wherever it covers.
                	c.drawBitmap(sfondo, 0, 0, null);
                	
                	if(isMoveEnabled){
                		drawShamrocks(c);
                	}
                	
                	// drawSparkle recomputes mRotatedPoints and advances the blink counters.
                	// drawSparkle2 to drawSparkle5 then redraw those same points at other offsets.
                	drawSparkle(c);

                	drawSparkle2(c);

                	drawSparkle3(c);
                    
                	drawSparkle4(c);
                    
                	drawSparkle5(c);
                    
                	drawHorizontalSparkle(c);
                    
                	drawTouchPoint(c);
                	
                	drawLineSparkle(c);
            
                }
            } finally {
                // The finally block makes sure a locked canvas is always posted, even if drawing
                // throws.
                if (c != null) holder.unlockCanvasAndPost(c);
            }

            // Reschedule the next redraw
            mHandler.removeCallbacks(mDrawCube);
            if (mVisible) {
                mHandler.postDelayed(mDrawCube, 1000 / 25);
            }
        }
        
    	/**
    	 * Draws each shamrock and advances it one step. A shamrock moves one pixel down-right
    	 * while z counts from 0 to 30. It then moves one pixel up-left while z runs from 31 to 60,
    	 * and z wraps to 0 at 61. That is 31 steps forward and 30 back, a net drift of one pixel
    	 * per 61 frames.
    	 */
    	private void drawShamrocks(Canvas c) {
    		for (int i = 0; i < NUMBER_SHAMROCKS; i++) {
        		ThreeDPoint start = mShamrocks[i];
        		rectangle.set((int) start.x,
	    				(int) start.y,
	    				(int) start.x + start.size,
	    				(int) start.y + start.size);
				// The bitmap choice stays fixed for each shamrock from initializeShamrocks; values
				// outside 1 to 4 draw nothing.
				if(start.contatoreLuce == 1){
					c.drawBitmap(sham1, null, rectangle, null);
				} else if(start.contatoreLuce == 2){
					c.drawBitmap(sham2, null, rectangle, null);
				} else if(start.contatoreLuce == 3){
					c.drawBitmap(sham3, null, rectangle, null);
				} else if(start.contatoreLuce== 4){
					c.drawBitmap(sham4, null, rectangle, null);
				}
        		
				 if(start.z > 30){
	        		start.x = start.x - 1;
	        		start.y = start.y - 1;
	        		start.z = start.z + 1;
	        		if(start.z > 60){
	        			start.z = 0;
	        		}
	        	} else {
			        start.x = start.x + 1;
	        		start.y = start.y + 1;
			        start.z = start.z + 1;
	        	}
        		// A shamrock past the right or bottom edge respawns at a random spot inside the
        		// screen.
        		if( (mShamrocks[i].x > screenSizeW) || (mShamrocks[i].y > screenSizeH)){
        			mShamrocks[i].x = randomGenerator.nextInt(screenSizeW - SHAMROCKS_SIZE);
        			mShamrocks[i].y = randomGenerator.nextInt(screenSizeH - SHAMROCKS_SIZE);
        		}

    		// Size changes by 1 each frame and turns around at the limits. Example with
    		// SHAMROCKS_SIZE 86: it starts growing below 21 and starts shrinking above 96.
    		boolean sizeversus = start.sizeversus;
			int size = calculateShamrock(start.size, start.sizeversus);
			start.size = size;
			if(size < (SHAMROCKS_SIZE/4)){
				sizeversus = true;
			} else if (size > (SHAMROCKS_SIZE + 10)) {
				sizeversus = false;
			}
			start.sizeversus = sizeversus;
        	}
		}

        
        private void drawHorizontalSparkle(Canvas c){
        }

        /**
         * Rotates the model by INC about x and INC/10 about y, then draws it centred on the
         * screen.
         */
        private void drawSparkle(Canvas c){
            c.save();
            c.translate(mCenterX, mCenterY);

            INC = INC + SPEED;

            // Bounds the angle fed to sin and cos so float precision does not degrade as INC
            // grows.
            if (INC >= 1000){
            	INC = 1;
            }
            calculateProjectPoints(INC, INC/10);
            drawpoint(c);

            c.restore();
        }
        
        /**
         * Draws the current projection again at (W/4, H/4); drawSparkle3 to drawSparkle5 use
         * (3W/4, H/4), (3W/4, 3H/4) and (W/4, 3H/4).
         */
        private void drawSparkle2(Canvas c){
            c.save();
            c.translate(mCenterX/2, mCenterY/2);

            drawpoint(c);

            c.restore();
        }
        
        private void drawSparkle3(Canvas c){
            c.save();
            c.translate((mCenterX + (mCenterX/2)), (mCenterY - (mCenterY/2)));

            drawpoint(c);

            c.restore();
        }
        
        private void drawSparkle4(Canvas c){
            c.save();
            c.translate((mCenterX + (mCenterX/2)), (mCenterY + (mCenterY/2)));

            drawpoint(c);

            c.restore();
        }
        
        private void drawSparkle5(Canvas c){
            c.save();
            c.translate((mCenterX - (mCenterX/2)), (mCenterY + (mCenterY/2)));

            drawpoint(c);

            c.restore();
        }
        

        
		/**
		 * Walks the lines, not the points, so a point that starts several lines is drawn once per
		 * line. Even-indexed lines get full alpha and odd ones alpha 100. The bitmap is drawn from
		 * the point's top-left corner, so each sparkle sits down-right of its projected position.
		 */
		void drawpoint(Canvas c) {

            final int n = mLines.length;

            for (int i = 0; i < n; i++) {
            	ThreeDLine line = mLines[i];
            	ThreeDPoint start = mRotatedPoints[line.startPoint];
            	
            	rectangle.set((int) start.x,
    				(int) start.y,
    				(int) start.x + start.size,
    				(int) start.y + start.size);
            	
            	if(i%2 == 0){
            		mPaint.setAlpha(255);
            	} else {
            		mPaint.setAlpha(100);
            	}
                
            	// Sparkles blink: hidden while the counter is between 61 and 75
            	if((start.contatoreLuce > 60)){
            		if((start.contatoreLuce > 75)){
            			start.contatoreLuce = 0;
            		}
            	} else {
            	c.drawBitmap(sparkle, null, rectangle, mPaint);
            	}
            }
        }

        /**
         * Rotates each model point about x by xrot, then about y by yrot. It then divides by 4 -
         * z/400 as a simple perspective. Example: (100, 0, 0) with no rotation lands at screen x
         * 25. A point rotated to z = 400 is divided by 3 instead, so it lands farther out.
         */
        void calculateProjectPoints(float xrot, float yrot){

            final int n = mOriginalPoints.length;

            for (int i = 0; i < n; i++) {
                ThreeDPoint p = mOriginalPoints[i];


                float x = p.x;
                float y = p.y;
                float z = p.z;
                int size = p.size;
                boolean sizeversus = p.sizeversus;

                //Rotate around x-axis
                float newy = (float) (Math.cos(xrot) * y + Math.sin(xrot) * z);
                float newz = (float) (Math.cos(xrot) * z - Math.sin(xrot) * y);

                //Rotate around y-axis
                float newx = (float) (Math.cos(yrot) * x + Math.sin(yrot) * newz);
                newz = (float) (Math.cos(yrot) * newz - Math.sin(yrot) * x);

                // Sparkle size takes a random step of 0 to 4 and turns around below 16 or above
                // 64. It is stored back on the original point so the walk continues next frame.
                int newsize = calculatesize(size, sizeversus);
                	size = newsize;
                if(size < 16){
                	sizeversus = true;
                } else if (size > 64) {
                	sizeversus = false;
                }

                //Calculate the x/y values on a 2D screen
                float screenX = newx / (4-(newz/400));
                float screenY = newy / (4-(newz/400));

                mRotatedPoints[i].x = screenX;
                mRotatedPoints[i].y = screenY;
                mRotatedPoints[i].z = 0;
                mRotatedPoints[i].size = newsize;
                mOriginalPoints[i].size = size;
                mRotatedPoints[i].sizeversus = sizeversus;
                mOriginalPoints[i].sizeversus = sizeversus;
                // Only the projected copy's counter advances, once per frame, because drawpoint
                // reads and resets that copy.
                mRotatedPoints[i].contatoreLuce++;
            }
      
        	
        }
        
        /**
         * Random step of 0 to 4 pixels, up when growing and down otherwise.
         */
        private int calculatesize(int size, boolean sizeversus){
        	int randomInt = randomGenerator.nextInt(5);
        	if(sizeversus){
        		size = size + randomInt;
        	} else {
        		size = size - randomInt;
        	}
        	return size;
        }
        
        /**
         * Fixed one-pixel step used for the shamrock size pulse.
         */
        private int calculateShamrock(int size, boolean sizeversus){
        	if(sizeversus){
        		size = size + 1;
        	} else {
        		size = size - 1;
        	}
        	return size;
        }
        
		void drawTouchPoint(Canvas c) {
				// The ring shows only while a finger is down and no trail has been drawn in this
				// gesture.
				if(mTouchX >= 0 && mTouchY >= 0 && notScia ){
					drawCircleSparkle(c);
				}
		}

		private void drawLineSparkle(Canvas c) {
			// Adds a trail point only after the drag has moved more than 20 pixels on either axis
			// from the press point, and only while the buffer has room. The latest move position
			// is appended every frame, so holding still repeats the same point.
			if(mTouchMoveX != -1 && mTouchMoveY != -1  && (Math.abs(mTouchMoveX - mTouchX) > 20 || Math.abs(mTouchMoveY - mTouchY) > 20) && mTouchMovePoints != null && contatoreMove < mTouchMovePoints.length){
				mTouchMovePoints[contatoreMove] = new ThreeDPoint();
				mTouchMovePoints[contatoreMove].x = mTouchMoveX;
				mTouchMovePoints[contatoreMove].y = mTouchMoveY;
				contatoreMove++;
				if(contatoreMove > 0){
					drawScia(c);
				}
				
				// Five sparkles of size 16 to 64, offset 0 to 49 pixels right and down from the
				// finger, are redrawn at random each frame.
				for(int i = 0; i < 5; i++){
					int sizeRet = randomGenerator.nextInt(49) + 16;
					int xincrement = randomGenerator.nextInt(50);
					int yincrement = randomGenerator.nextInt(50);
					
					rectanglescia.set(((int) mTouchMoveX + xincrement),
    						((int) mTouchMoveY + yincrement),
    						((int) mTouchMoveX + xincrement + sizeRet),
    						((int) mTouchMoveY + yincrement + sizeRet));
					
					c.drawBitmap(sparkle, null, rectanglescia, null);
				}
             	
             	}
		}

		/**
		 * Draws five random sparkles around each stored point except the newest, which
		 * drawLineSparkle already covers. Alpha falls with the point's index.
		 */
		private void drawScia(Canvas c) {
			notScia = false;
			for (int i = 0; i < (contatoreMove - 1); i++){
				for(int y = 0; y < 5; y++){
				int sizeRet = randomGenerator.nextInt(49) + 16;
				int xincrement = randomGenerator.nextInt(50);
				int yincrement = randomGenerator.nextInt(50);
				// readModel can replace the buffer mid-drag while contatoreMove keeps its count,
				// leaving empty slots that are skipped here.
				if(mTouchMovePoints[i] != null){
				rectanglescia.set(((int) mTouchMovePoints[i].x + xincrement),
						((int) mTouchMovePoints[i].y + yincrement),
						((int) mTouchMovePoints[i].x + xincrement + sizeRet),
						((int) mTouchMovePoints[i].y + yincrement + sizeRet));
				
				// Alpha drops by 10 per later trail point: index 0 gets 255, index 10 gets 155,
				// and from index 26 on it stays at 0.
				mPaint.setAlpha(Math.max(0, 255 - (i*10)));
				c.drawBitmap(sparkle, null, rectanglescia, mPaint);
            }
				}
			}
		}

		private void drawCircleSparkle(Canvas c) {
			calculatePointsTouch();
            drawpointTouch(c);
		}
        
    	/**
    	 * Places 32 points 11.25 degrees apart on a 50-pixel circle around the press, truncating
    	 * the offsets to whole pixels. Example: i = 0 gives (mTouchX+50, mTouchY) and i = 8 gives
    	 * (mTouchX, mTouchY+50). Sizes are re-randomised every frame, so the ring flickers.
    	 */
    	void calculatePointsTouch(){
    		int n = PUNTI_CERCHIO;
    		double teta = 0.0;
    		double incremento = (2 * Math.PI) / n;
    		for (int i = 0; i < PUNTI_CERCHIO; i++) {
    			mTouchPoints[i] = new ThreeDPoint();
    			mTouchPoints[i].x = mTouchX  + (int)(RAGGIO * Math.cos(teta));
    			mTouchPoints[i].y = mTouchY  + (int)(RAGGIO * Math.sin(teta));
    			mTouchPoints[i].z = 0;
    			mTouchPoints[i].size = randomGenerator.nextInt(49) + 16;
    			mTouchPoints[i].sizeversus = true;
    			
    			teta = teta + incremento;
    		}
    	}
    	
		/**
		 * Draws with no paint, so the ring is always fully opaque, unlike the model sparkles.
		 */
		void drawpointTouch(Canvas c) {

            final int n = PUNTI_CERCHIO;
            
            for (int i = 0; i < n; i++) {
            	ThreeDPoint start = mTouchPoints[i];
                rectanglecerchio.set((int) start.x,
    				(int) start.y,
    				(int) start.x + start.size,
    				(int) start.y + start.size);
                
            	c.drawBitmap(sparkle, null, rectanglecerchio, null);
            }
        }

        /**
         * Looks up the string arrays shape+"points" and shape+"lines". Each points entry holds
         * three numbers separated by single spaces and each lines entry holds two indices. Line
         * start indices must be below the point count or drawpoint fails.
         */
        private void readModel(String shape) {
            int pid = getResources().getIdentifier(shape + "points", "array", getPackageName());
            int lid = getResources().getIdentifier(shape + "lines", "array", getPackageName());
            String[] p = getResources().getStringArray(pid); 
            int n = p.length;
            mOriginalPoints = new ThreeDPoint[n];
            mRotatedPoints = new ThreeDPoint[n];
            // The touch arrays are reallocated on every model load, which empties any trail
            // already stored.
            mTouchPoints = new ThreeDPoint[PUNTI_CERCHIO];
            
            mTouchMovePoints = new ThreeDPoint[320];
            
            for (int i = 0; i < n; i++) {
                mOriginalPoints[i] = new ThreeDPoint();
                mRotatedPoints[i] = new ThreeDPoint();
                String[] coord = p[i].split(" ");
                mOriginalPoints[i].x = Float.valueOf(coord[0]);
                mOriginalPoints[i].y = Float.valueOf(coord[1]);
                mOriginalPoints[i].z = Float.valueOf(coord[2]);
                // Sizes of 16 to 64 and random growth directions give the sparkles unequal pulses.
                mOriginalPoints[i].size = randomGenerator.nextInt(49) + 16;
                mOriginalPoints[i].sizeversus = randomGenerator.nextBoolean();
                // Blink counters start anywhere from 0 to 74 so the sparkles do not blink
                // together.
                mRotatedPoints[i].contatoreLuce = randomGenerator.nextInt(75);
            }

            String[] l = getResources().getStringArray(lid); 
            n = l.length;
            mLines = new ThreeDLine[n];

            for (int i = 0; i < n; i++) {
                mLines[i] = new ThreeDLine();
                String[] idx = l[i].split(" ");
                mLines[i].startPoint = Integer.valueOf(idx[0]);
                mLines[i].endPoint = Integer.valueOf(idx[1]);
            }
            
            // Once the surface size is known, a settings change also reapplies the large-screen
            // shamrock count and background scaling, then rebuilds the shamrocks with the new size
            // setting.
            if(screenSizeW > 0){
            	if(screenSizeH >= 800 || screenSizeW >= 800){
            		NUMBER_SHAMROCKS = 30;
            	}
            	if(screenSizeW > 860 || (screenSizeH > 860 && sfondo != null && sfondo.getWidth() != (screenSizeW * 2) && sfondo.getHeight() != screenSizeH)){
                	Log.d("SHAMROCK", "--- readModel INITIALIZE FOR GALAXY");
                	initializeResourceForGalaxy();
                }
            	initializeShamrocks();
            }
        }
    }
   
    /**
     * Shared record for model points, shamrocks, ring and trail positions. size is the side of the
     * square a bitmap is drawn into and sizeversus means growing. contatoreLuce is a blink counter
     * for sparkles and a bitmap choice from 1 to 4 for shamrocks.
     */
    static class ThreeDPoint {
        float x;
        float y;
        float z;
        int size;
        boolean sizeversus;
        int contatoreLuce;
    }


	
}
