/*
 * Draws a scrollable list of targets from the shared Global lists, each with a card image and its
 * key and memo text, and lets the user delete one by lifting a finger on it. onDraw rebuilds one
 * hit rectangle per drawn entry into imageAreas, in the same index order as Global.target_keys.
 * onTouchEvent scrolls the list by changing kijun and marks the entry under the finger through
 * selectCheck. On release, dgbComp reads that mark, asks for confirmation, and then deletes the
 * item through Global.adapter and reloads the targets.
 */
package com.tallerix.gpsrenkei.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.tallerix.gpsrenkei.neo.R;
import com.tallerix.gpsrenkei.neo.common.Global;
import com.tallerix.gpsrenkei.neo.common.Params;

import java.util.ArrayList;

public class CatchView extends View {
    private int displayWidth   = 0;
    private int displayHeight  = 0;
    private int updateCount    = 0;
    /**
     * Vertical scroll offset added to the first entry's y position; it is changed only by
     * ACTION_MOVE.
     */
    private int kijun          = 0;
    /**
     * Finger y and kijun captured at ACTION_DOWN; they are reset to -1 on release.
     */
    private int moveStartP     = -1;
    private int moveStartKijun = -1;
    private String ballsString = "";
    private String completeCheckString = "";
    private String catchCompleteString = ""; 
    private String catchCompleteMessageString = ""; 
    // Highlight colors cycled per redraw; zero entries make the selection frame blink
    int[] colors = {Color.RED, Color.RED, Color.RED, Color.RED, Color.RED, 0, 0, 0, 0, 0, 0};
    /**
     * Hit rectangles in list order, so index i belongs to Global.target_keys index i; it has fewer
     * entries than there are targets when drawing stops at the bottom of the screen.
     */
    private ArrayList<ImageArea> imageAreas=new ArrayList<ImageArea>();
    class ImageArea{
        int sx         =0;
        int sy         =0;
        int ex         =0;
        int ey         =0;
        boolean nowSelect = false;
        ImageArea(int tsx,int tsy,int tex,int tey){
            sx = tsx;
            sy = tsy;
            ex = tex;
            ey = tey;
        }
    }
    public CatchView(Context context) {
        super(context);
        // Uses the whole default display size rather than the view's own size, both for the
        // background and for the bottom cutoff.
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);// 画面サイズを取得する
        Display disp = wm.getDefaultDisplay();
        displayWidth = disp.getWidth();
        displayHeight = disp.getHeight();

        
        // dgbComp later casts this context to Activity, so the view must be built with an Activity
        // context.
        Global.mContext = getContext();

        Resources res = getResources();
        ballsString = res.getString(R.string.ballsString);
        completeCheckString = res.getString(R.string.completeCheckString);
        catchCompleteString = res.getString(R.string.catchCompleteString);
        catchCompleteMessageString = res.getString(R.string.catchCompleteMessageString); 
        
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        ArrayList<ImageArea> workImageAreas=new ArrayList<ImageArea>();
        // Seven card images; j cycles through them as 0..6 and wraps around.
        int[] ids = { R.drawable.i_sintyu , R.drawable.ni_sintyu , R.drawable.san_sintyu , R.drawable.su_sintyu ,R.drawable.u_sintyu ,R.drawable.roku_sintyu ,R.drawable.nana_sintyu };
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        canvas.drawRect(0, 0,displayWidth, displayHeight, paint);

        Resources res = getContext().getResources();
        ArrayList<Bitmap> imgs = new ArrayList<Bitmap>();
        for( int i=0; i<ids.length; ++i ){
            imgs.add(BitmapFactory.decodeResource( res, ids[i] ));
        }

        paint.setColor(Color.BLACK);
        canvas.drawText( ballsString  +Global.target_positions.size(), 50, 50, paint);
        paint.setTextSize(40);

        // The first entry starts 100 px down, below the header strip; for example, kijun = -250
        // gives h = -150, which places it above the screen.
        int h = kijun+100;
        int j = 0;
        for( int i=0; i<Global.target_positions.size(); ++i ){
            // Highlights only when the previous frame built one area per target, so index i is
            // known to refer to the same entry.
            if( imageAreas.size() == Global.target_positions.size() ){
                if( imageAreas.get( i ).nowSelect ){
                    // With 11 colors, updateCount % 11 from 0 to 4 paints red and from 5 to 10
                    // paints transparent, so the frame shows for 5 redraws and hides for 6.
                    paint.setColor(colors[updateCount%colors.length]);
                    canvas.drawRect(40, h-10 , 60+imgs.get(j).getWidth() , h + imgs.get(j).getHeight()+20 , paint);
                    paint.setColor(Color.BLACK);
                }
            }
            String keyAlphabetVal ="";
            try{
                int    targetKey  = Integer.parseInt(Global.target_keys.get( i ));
                // Builds letters from Params.alphabet_large_array out of the numeric key, least
                // significant first; cnt caps the loop at 10000 passes.
                for( int cnt=0 ; targetKey > 0 && cnt < 10000 ; cnt ++ ){
                    if( targetKey >= Params.alphabet_large_array.length ){
                        int val = targetKey % Params.alphabet_large_array.length;
                        keyAlphabetVal += Params.alphabet_large_array[ val ];
                        targetKey= targetKey / Params.alphabet_array.length;
                    }else{
                        keyAlphabetVal += Params.alphabet_large_array[ targetKey ] ;
                        targetKey = 0;
                    }
                }
            }catch( Exception ex ){
                // A non-numeric key ends the draw here, so the bitmaps are not recycled,
                // imageAreas keeps its old contents and the blink phase does not advance.
                return;
            }

            canvas.drawBitmap( imgs.get(j), 50, h, paint);
            canvas.drawText( keyAlphabetVal + ":" + Global.target_memos.get( i ), imgs.get(j).getWidth()+ 60 , h+40, paint);
            // This rectangle covers exactly the bitmap drawn at (50, h).
            workImageAreas.add( new ImageArea(50,h,imgs.get(j).getWidth()+50,h+imgs.get(j).getHeight()));
            // The next entry starts 70 px plus this image's height further down.
            h += 70;
            h += imgs.get(j).getHeight();
            if( h > displayHeight){
                break;
            }
            ++j;
            if( j > 6){
                j = 0;
            }
        }
        
        // Repaints the top 100 px so that entries scrolled up sit behind the header text.
        paint.setColor(Color.GREEN);
        canvas.drawRect(0, 0,displayWidth, 100, paint);

        paint.setTextSize(45);
        paint.setColor(Color.BLACK);
        canvas.drawText( ballsString  +Global.target_positions.size(), 50, 50, paint);

        for( int i=0; i<imgs.size(); ++i ){
            if( imgs.get(i) != null ){
                imgs.get(i).recycle();
                imgs.set(i, null);
            }
        }
        // With an equal count, only the coordinates are updated, which keeps the nowSelect flags
        // set by selectCheck; otherwise the list is replaced and any selection is dropped.
        if( imageAreas.size() == workImageAreas.size() ){
            for( int i=0; i<imageAreas.size(); ++i ){
                ImageArea imgAr = imageAreas.get(i);
                imgAr.sx = workImageAreas.get(i).sx;
                imgAr.sy = workImageAreas.get(i).sy;
                imgAr.ex = workImageAreas.get(i).ex;
                imgAr.ey = workImageAreas.get(i).ey;
                imageAreas.set(i, imgAr);
            }
        }else{
            imageAreas =  workImageAreas ;
        }
        ++updateCount;
    }

    @Override 
    public boolean onTouchEvent(MotionEvent e){
        try{
            int action = e.getAction();
            int tx = (int)e.getX();
            int ty = (int)e.getY();
            switch (action){
            case MotionEvent.ACTION_DOWN:
                // Records where the drag began, so that moves are measured from the touch-down
                // rather than accumulated.
                moveStartP = ty;
                moveStartKijun = this.kijun;
                selectCheck( tx, ty );

                break;
            case MotionEvent.ACTION_UP:
            {
                // dgbComp runs before the flags are cleared because it reads nowSelect to find the
                // chosen entry.
                moveStartKijun = -1;
                moveStartP = -1;
                dgbComp();
                for( int i=0; i< imageAreas.size(); ++i){
                    ImageArea imgAr = imageAreas.get(i);
                    imgAr.nowSelect = false;
                    imageAreas.set( i, imgAr );
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:  
                // New offset = start offset + (ty - start y); for example, start kijun 0, down at
                // 500, move to 400 gives kijun -100, and the list moves up 100 px.
                this.kijun = moveStartKijun - (moveStartP - ty);
                selectCheck( tx, ty );
                break;
            default:
            }
            invalidate();
        }catch( Exception ex ){
            System.out.println( ex.getMessage() );
        }
        // Returning true keeps the move and up events coming to this view.
        return true;
    }
    /**
     * Resets every flag, then sets it only where the point lies strictly inside the rectangle, so
     * a touch on an edge or in a gap selects nothing.
     */
    private void selectCheck(int px , int py ){
        for( int i=0; i< imageAreas.size(); ++i){
            ImageArea imgAr = imageAreas.get(i);
            imgAr.nowSelect = false;
            if( imgAr.sx < px && imgAr.ex > px && imgAr.sy < py && imgAr.ey > py ){
                imgAr.nowSelect = true;
            }
            imageAreas.set( i, imgAr );
        }
    }
    /**
     * Takes the key of the last selected area and shows a confirmation dialog for it; with no
     * selection it shows nothing. It returns true on both paths.
     */
    private boolean dgbComp(){
        Global.nowServerConnecting = false;


        String updateIndex = "";
        for( int i=0; i< imageAreas.size(); ++i){
            ImageArea imgAr = imageAreas.get(i);
            if( imgAr.nowSelect ){
                // Index i maps to target_keys because onDraw built the areas from index 0 in
                // target order.
                updateIndex = Global.target_keys.get(i);
            }
        }
        if( updateIndex == null || updateIndex.length()==0 ){
            return true;
        }
        final String finalKey = updateIndex;

        Activity ac = (Activity)Global.mContext;
        AlertDialog.Builder alertDlg = new AlertDialog.Builder( ac );
        // アラートダイアログのタイトルを設定します
        alertDlg.setTitle( catchCompleteString );

        // アラートダイアログのメッセージを設定します
        alertDlg.setMessage( completeCheckString );

        // アラートダイアログのポジティブボタンがクリックされた時に呼び出されるコールバックを登録します
        alertDlg.setPositiveButton(
        "OK",
        new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // closeFlg becomes true only after open succeeds, so the catch closes the adapter
                // only when it was opened.
                boolean closeFlg = false;
                try {
                    Global.adapter.open();
                    closeFlg = true;
                    Global.adapter.deleteGPSItem(finalKey);
                    Global.adapter.close();
                } catch (Exception ex){
                    if( closeFlg ){
                        Global.adapter.close();
                    }
                }
                // Reloads the Global lists even after a failed delete; the next draw sees the new
                // target count and rebuilds imageAreas.
                Global.load_targets();
                Toast.makeText(Global.mContext, catchCompleteMessageString, Toast.LENGTH_LONG).show();
            }
        }
        );

        // アラートダイアログのネガティブボタンが押された時に呼び出されるコールバックを登録します
        alertDlg.setNegativeButton(
        "Cancel",
        new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }
        );

        // アラートダイアログを表示します
        alertDlg.create().show();

        return true;
    }
}
