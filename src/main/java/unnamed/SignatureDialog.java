/*
 * Shows a signature pad in a dialog sized to 80% of the screen, with clear, OK and cancel buttons.
 * onCreate must set layoutParams before it builds SignatureView, because the view sizes its first
 * bitmap from them. Touch strokes build a Path that is drawn live and committed to a backing
 * bitmap when the finger lifts. OK hands that bitmap to the callback and closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.zy.Smartstore.R;

public class SignatureDialog extends Dialog {
    public ResultCallback callback;
    public Context context;
    public WindowManager.LayoutParams layoutParams;
    public SignatureView padView;

    public SignatureDialog(Context context, ResultCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle saveInstancestate) {
        super.onCreate(saveInstancestate);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.sign_name);
        this.layoutParams = getWindow().getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // A 1080x1920 screen gives an 864x1536 dialog, and the pad's first bitmap is then
        // 864x1228.
        this.layoutParams.height = (int) (height * 0.8d);
        this.layoutParams.width = (int) (width * 0.8d);
        getWindow().setAttributes(this.layoutParams);
        // Built only after the size is set, because initCanvas reads the layoutParams width and
        // height.
        this.padView = new SignatureView(this.context);
        ((FrameLayout) findViewById(R.id.tablet_view)).addView(this.padView);
        this.padView.requestFocus();
        ((Button) findViewById(R.id.tablet_clear)).setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                SignatureDialog.this.padView.clear();
            }
        });
        ((Button) findViewById(R.id.tablet_ok)).setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                try {
                    // If onResult throws, the error is logged, dismiss is skipped and the dialog
                    // stays open.
                    SignatureDialog.this.callback.onResult(SignatureDialog.this.padView.getBitmap());
                    SignatureDialog.this.dismiss();
                } catch (Exception e) {
                    DebugLog.error("WritePadDialog Err.");
                }
            }
        });
        ((Button) findViewById(R.id.tablet_cancel)).setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                SignatureDialog.this.cancel();
            }
        });
    }

    /**
     * Draws finger strokes. The bitmap holds the committed strokes, and path holds only the stroke
     * in progress.
     */
    public class SignatureView extends View {
        public Bitmap bitmap;
        public Canvas canvas;
        public float lastX;
        public float lastY;
        public Paint paint;
        public Path path;

        public SignatureView(Context context) {
            super(context);
            initCanvas();
        }

        public final void initCanvas() {
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
            this.paint.setStrokeWidth(8.0F);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(-16777216);
            this.path = new Path();
            this.bitmap = Bitmap.createBitmap(SignatureDialog.this.layoutParams.width, (int) (SignatureDialog.this.layoutParams.height*0.8), Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(this.bitmap);
            // Color.alpha(0) is 0, so this draws a fully transparent color.
            this.canvas.drawColor(Color.alpha(0));
        }

        @Override // android.view.View
        public void onDraw(Canvas canvas) {
            // The bitmap is drawn first, so the stroke in progress appears on top of committed
            // strokes.
            canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, null);
            canvas.drawPath(this.path, this.paint);
        }

        @Override // android.view.View
        public void onSizeChanged(int w, int h, int oldW, int oldH) {
            // The bitmap only grows: each side becomes the larger of its current and new size, and
            // old content is copied to the top-left. An 864x1228 bitmap with a 900x1000 view
            // becomes 900x1228.
            int newHeight = 0;
            int newWidth = this.bitmap != null ? this.bitmap.getWidth() : 0;
            if (this.bitmap != null) {
                newHeight = this.bitmap.getHeight();
            }
            if (newWidth < w || newHeight < h) {
                if (newWidth < w) {
                    newWidth = w;
                }
                if (newHeight < h) {
                    newHeight = h;
                }
                Bitmap newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                Canvas newCanvas = new Canvas();
                newCanvas.setBitmap(newBitmap);
                if (this.bitmap != null) {
                    newCanvas.drawBitmap(this.bitmap, 0.0f, 0.0f, null);
                }
                this.bitmap = newBitmap;
                this.canvas = newCanvas;
            }
        }

        @Override // android.view.View
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // Codes 0, 1 and 2 are MotionEvent ACTION_DOWN, ACTION_UP and ACTION_MOVE. Down starts
            // a path, move adds a quadratic curve with the previous point as control, and up
            // commits the path to the bitmap and resets it. Other actions only redraw.
            switch (event.getAction()) {
                case 0:
                    this.lastX = x;
                    this.lastY = y;
                    this.path.moveTo(this.lastX, this.lastY);
                    break;
                case 1:
                    this.canvas.drawPath(this.path, this.paint);
                    this.path.reset();
                    break;
                case 2:
                    this.path.quadTo(this.lastX, this.lastY, x, y);
                    this.lastX = x;
                    this.lastY = y;
                    break;
            }
            // Returning true claims the gesture, so the move and up events keep arriving.
            invalidate();
            return true;
        }

        /**
         * drawPaint fills the whole bitmap with the temporary color -1, then the stroke color is
         * restored for later strokes. A path in progress is not reset.
         */
        public void clear() {
            if (this.canvas != null) {
                this.paint.setColor(-1);
                this.canvas.drawPaint(this.paint);
                this.paint.setColor(-16777216);
                this.canvas.drawColor(Color.alpha(0));
                invalidate();
            }
        }

        /**
         * Returns the live backing bitmap, so any later drawing changes what the caller holds.
         */
        public Bitmap getBitmap() {
            return this.bitmap;
        }
    }
}
