/*
 * Full-screen secure keyboard started by KeyboardController.open. It reads the field name and
 * options from the launch Bundle and draws the keyboard through a GLSurfaceView; both rendering
 * and touches are forwarded to its own PEJNILib. It reports back with broadcasts tagged with the
 * field name. The code PEJNILib returns for each touch decides the outcome: consume the event,
 * close with or without the touch point, or report a new length. The flag field records whether
 * the activity closed itself, so that onPause warns only when the user leaves for another app.
 */
package com.melvitix.powerenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PEKbdActivity extends Activity {

  private PEJNILib mPEJNILib;
  private GLSurfaceView mGLView;
  private RelativeLayout layout;

  private String saEditTextName;

  private float screenwidth;
  private float screenheight;
  /**
   * 0 in portrait, 1 in landscape; it keeps its previous value when the width equals the height.
   */
  private int hoveType;

  private Vibrator vibrator;
  private boolean needVibrator;

  /**
   * Last touch result outside the special negative codes; it is compared with maxLength to block
   * touches once the field is full.
   */
  private int lastevent;
  private TextView textView;
  private boolean closeWhenMax;
  private int maxLength;
  private  boolean useImmersionStyle;

  /**
   * True while the keyboard is open; every close the activity starts itself sets it false, so
   * onPause skips the background warning.
   */
  private boolean flag = true;

  private GLSurfaceView.Renderer mRenderer = new GLSurfaceView.Renderer() {
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
      mPEJNILib.surfaceCreated();
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
      // 横屏竖屏
      if (screenwidth < screenheight) {
        hoveType = 0;
      }
      else if (screenheight < screenwidth) {
        hoveType = 1;
      }

      mPEJNILib.setKbdhoveType(hoveType, width , height);
      mPEJNILib.surfaceChanged(width, height);
    }

    public void onDrawFrame(GL10 gl) {
      mPEJNILib.drawFrame();
    }
  };

  private OnTouchListener mTouchListener = new OnTouchListener() {
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
      boolean bool = false;

      // When closeWhenMax is set and the last result equals maxLength, every touch is consumed
      // without reaching PEJNILib, for instance while a delayed close is pending.
      if (closeWhenMax && (lastevent == maxLength)) {
        bool = true;
        return bool;
      }

      // Other actions, such as ACTION_CANCEL or pointer actions, are not forwarded and return
      // false.
      if (event.getAction() ==  MotionEvent.ACTION_DOWN
              || event.getAction() == MotionEvent.ACTION_UP
              || event.getAction() == MotionEvent.ACTION_MOVE) {
        float x = event.getX();
        float y = event.getY();
        int type = mPEJNILib.touchEvent(event.getAction(), x, y);

        if (needVibrator) {
          // Vibrates for 50 ms, only on a press for which PEJNILib returns -1.
          if (type == -1 && event.getAction() == MotionEvent.ACTION_DOWN) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(50);
          }
        }

        // -1, -3 and -5 are consumed without any broadcast.
        if (type == -1 || type == -3 || type == -5) {
          bool =  true;
        }
        else if (type == -2) {
          flag = false;
          Intent intent = new Intent();
          intent.setAction("com.melvitix.powerenter.action.Send_msg");
          intent.putExtra("PEKbdName", saEditTextName);
          intent.putExtra("PEKbdInfo", "CloseInfo");
          intent.putExtra("PEKbdTouch", false);
          intent.setPackage(PEKbdActivity.this.getPackageName());
          PEKbdActivity.this.sendBroadcast(intent);
          PEKbdActivity.this.finish();
        }
        else if (type == -4) {
          flag= false;
          Intent intent = new Intent();
          intent.setAction("com.melvitix.powerenter.action.Send_msg");
          intent.putExtra("PEKbdName", saEditTextName);
          intent.putExtra("PEKbdInfo", "CloseInfo");
          intent.putExtra("PEKbdTouch", true);
          intent.putExtra("X", x);
          intent.putExtra("Y", y);
          intent.setPackage(PEKbdActivity.this.getPackageName());
          PEKbdActivity.this.sendBroadcast(intent);
          PEKbdActivity.this.finish();
        }
        else if (type == -6) {
          flag= false;
          Intent intent = new Intent();
          intent.setAction("com.melvitix.powerenter.action.Send_Closed_msg");
          intent.putExtra("PEKbdName", saEditTextName);
          intent.putExtra("PEKbdInfo", "PEKBDCloseInfo");
          intent.setPackage(PEKbdActivity.this.getPackageName());
          PEKbdActivity.this.sendBroadcast(intent);
          PEKbdActivity.this.finish();
        } else if (type != -7) {
          // -7 is ignored and the event is not consumed
          lastevent = type;

          // Any other result is treated as a keystroke and stored in lastevent. On SDK 10 the
          // TextView is refilled with one space per plaintext character, so a length of 3 leaves
          // three spaces.
          if (getSdkVersion() ==  10) {
            textView.setText("");
            for (int i = 0; i< mPEJNILib.getPlaintextLenght(); i++){
              textView.append(" ", 0, 1);
            }
          }

          // When the field is full, kbdchanged with a length extra goes out at once and the close
          // follows 100 ms later. The guard at the top of onTouch blocks touches in between only
          // if lastevent also equals maxLength.
          if (closeWhenMax && (maxLength == mPEJNILib.getPlaintextLenght())) {
            Intent intent = new Intent();
            intent.setAction("com.melvitix.powerenter.action.Send_msg");
            intent.putExtra("PEKbdInfo", "kbdchanged");
            intent.putExtra("PEKbdName", saEditTextName);
            intent.putExtra("length",  mPEJNILib.getPlaintextLenght());
            intent.setPackage(PEKbdActivity.this.getPackageName());
            PEKbdActivity.this.sendBroadcast(intent);

            // A Handler built without arguments binds to the current thread's looper, which is the
            // UI thread for touch callbacks.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
              public void run() {
                flag = false;
                Intent intent = new Intent();
                intent.setAction("com.melvitix.powerenter.action.Send_msg");
                intent.putExtra("PEKbdName", saEditTextName);
                intent.putExtra("PEKbdInfo", "CloseInfo");
                intent.putExtra("PEKbdTouch", false);
                intent.setPackage(PEKbdActivity.this.getPackageName());
                PEKbdActivity.this.sendBroadcast(intent);
                PEKbdActivity.this.finish();
              }}, 100);
          }
          else {
            Intent intent = new Intent();
            intent.setAction("com.melvitix.powerenter.action.Send_msg");
            intent.putExtra("PEKbdInfo", "kbdchanged");
            intent.putExtra("PEKbdName", saEditTextName);
            intent.putExtra("length",  mPEJNILib.getPlaintextLenght());
            intent.setPackage(PEKbdActivity.this.getPackageName());
            PEKbdActivity.this.sendBroadcast(intent);
          }
        }
      }

      return bool;
    }
  };

  /**
   * Must run before the GL view exists, because the renderer and the touch listener use mPEJNILib
   * and the screen size set here.
   */
  private  void readIntentExtras() {
    Bundle extras = getIntent().getExtras();

    saEditTextName = extras.getString("saEditTextName");
    needVibrator = extras.getBoolean("kbdVibrator");
    closeWhenMax = extras.getBoolean("whenMaxCloseKbd");
    maxLength = extras.getInt("maxLength");
    useImmersionStyle = extras.getBoolean("immersiveStyle");
    mPEJNILib = new PEJNILib(extras.getString("saEditTextName"));

    flag=true;

    DisplayMetrics dm = new  DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);

    screenwidth = dm.widthPixels;
    screenheight = dm.heightPixels;

    // 屏幕尺寸
    if (screenwidth > screenheight) {
      // Landscape displays set soft keyboard type 0 on this activity's PEJNILib.
      mPEJNILib.setSoftKbdType((short)0);
    }
  }

  public static int getSdkVersion() {
    // Parses the string field Build.VERSION.SDK, which holds the API level as text.
    return Integer. valueOf(Build.VERSION.SDK);
  }

  @SuppressLint({"NewApi", "InlinedApi"})
  protected  void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 不显示标题
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // readIntentExtras runs before any view is built. requestWindowFeature above must come before
    // every setContentView below, or the platform throws.
    readIntentExtras();

    int sdkVsersion = getSdkVersion();
    // The three branches differ only in window flags and layout params: SDK 10; SDK 19 and up when
    // immersiveStyle is set, which adds a translucent status bar; and all other cases. Each adds
    // FLAG_SECURE, a translucent GL view drawn on top, and an unfocusable TextView.
    if (sdkVsersion == 10) {
      layout = new RelativeLayout(this);
      // 禁止截屏
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
      setContentView(layout);

      mGLView = new GLSurfaceView(this);
      mGLView.setZOrderOnTop(true);
      // Requests 8 bits each for RGBA, a 16-bit depth buffer and no stencil; together with the
      // translucent holder format, the screen behind shows through transparent pixels.
      mGLView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
      mGLView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
      mGLView.setRenderer(mRenderer);
      mGLView.setOnTouchListener(mTouchListener);
      mGLView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
      layout.addView(mGLView);

      textView = new TextView(this);
      textView.setFocusable(false);
      textView.setGravity(Gravity.TOP);
      textView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
      textView.setText(" ");
      layout.addView(textView);

      // After 20 ms the TextView gets two spaces appended and is then reset to a single space.
      Handler mHandler = new Handler();
      mHandler.postDelayed(new Runnable() {
        public  void run() {
          for (int i = 0; i< 2; i++) {
            textView.append(" ", 0, 1);
          }
          textView.setText(" ");
        }
      }, 20);
    }

    else if(sdkVsersion >= 19 && useImmersionStyle){
      layout = new RelativeLayout(this);
      // 禁止截屏，透明状态栏
      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
      window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      // With setFitsSystemWindows the layout gets padding for the translucent status bar, and
      // setClipToPadding keeps drawing inside that padding.
      layout.setFitsSystemWindows(true);
      layout.setClipToPadding(true);
      setContentView(layout);

      mGLView = new GLSurfaceView(this);
      mGLView.setZOrderOnTop(true);
      mGLView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
      mGLView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
      mGLView.setRenderer(mRenderer);
      mGLView.setOnTouchListener(mTouchListener);

      // The GL view is added without explicit layout params here, so RelativeLayout's default
      // parameters apply.
      layout.addView(mGLView);

      textView = new TextView(this);
      textView.setFocusable(false);
      textView.setGravity(Gravity.TOP);
      textView.setLayoutParams(new  LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
      textView.setText(" ");
      layout.addView(textView);

      Handler mHandler = new Handler();
      mHandler.postDelayed(new Runnable() {
        public void  run() {
          for (int i = 0; i < 2; i++){
            textView.append(" ", 0, 1);
          }
          textView.setText(" ");
        }}, 20);
    }

    else {
      layout=new RelativeLayout(this);
      // 禁止截屏
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

      layout.setFitsSystemWindows(true);
      setContentView(layout);

      mGLView = new GLSurfaceView(this);
      mGLView.setZOrderOnTop(true);
      mGLView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
      mGLView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
      mGLView.setRenderer(mRenderer);
      mGLView.setOnTouchListener(mTouchListener);
      // -1 is MATCH_PARENT, the same value as FILL_PARENT in the other branches.
      mGLView.setLayoutParams(new LayoutParams(-1, -1));
      layout.addView(mGLView);

      textView = new TextView(this);
      textView.setFocusable(false);
      textView.setGravity(Gravity.TOP);
      textView.setLayoutParams(new  LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
      textView.setText(" ");
      layout.addView(textView);

      Handler mHandler = new Handler();
      mHandler.postDelayed(new Runnable() {
        public  void run() {
          for (int i = 0; i< 2; i++) {
            textView.append(" ", 0, 1);
          }
          textView.setText(" ");
        }
      }, 20);
    }
  }

  protected void onStart() {
    super.onStart();
    // StartInfo is broadcast on every start; KeyboardController's CloseReceiver ignores this
    // value.
    Intent intent = new Intent();
    intent.setAction("com.melvitix.powerenter.action.Send_msg");
    intent.putExtra("PEKbdName", saEditTextName);
    intent.putExtra("PEKbdInfo", "StartInfo");
    intent.setPackage(getPackageName());
    PEKbdActivity.this.sendBroadcast(intent);
  }

  protected  void onResume() {
    super.onResume();
    // GLSurfaceView needs onResume and onPause forwarded from the activity so its render thread
    // resumes and pauses with it.
    mGLView.onResume();
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean bool;

    // Key code 4 is KEYCODE_BACK. Only the first press closes the keyboard, not auto-repeats, and
    // it sends the same broadcast as touch result -2.
    if ((keyCode == 4) && (event.getRepeatCount() == 0)) {
      flag = false;
      Intent intent = new Intent();
      intent.setAction("com.melvitix.powerenter.action.Send_msg");
      intent.putExtra("PEKbdName", saEditTextName);
      intent.putExtra("PEKbdInfo", "CloseInfo");
      intent.putExtra("PEKbdTouch", false);
      intent.setPackage(getPackageName());
      PEKbdActivity.this.sendBroadcast(intent);
      PEKbdActivity.this.finish();
      bool = true;
    } else {
      bool = super.onKeyDown(keyCode, event);
    }

    return bool;
  }

  protected void onPause() {
    // Only an exit the activity did not start itself reaches this check. A fresh ForegroundChecker
    // captures the current top package; if that package is neither this app nor a system app, a
    // long toast asks the user to close the keyboard.
    if (flag) {
      ForegroundChecker foregroundChecker = new ForegroundChecker(this);
      if (!foregroundChecker.isForeground(this)) {
        Toast localToast = Toast.makeText(getApplicationContext(), "安全键盘已进入后台，为保障您的安全，请关闭安全键盘", Toast.LENGTH_LONG);
        // makeText returns a Toast, so this test holds and the toast is shown through
        // VdsAgent.showToast.
        if(localToast instanceof Toast){
          VdsAgent.showToast(localToast);
        }else{
          localToast.show();
        }
      }
    }
    // super.onPause runs before the GL view is paused, once the optional warning has been shown.
    super.onPause();
    mGLView.onPause();
  }

  protected  void onStop() {
    super.onStop();
  }

  protected  void onDestroy() {
    super.onDestroy();
  }
}
