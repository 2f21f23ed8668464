/*
 * Exposes a set of named keyboard controllers to JavaScript running in a WebView. Pages first
 * create a keyboard by name, then call the setters to adjust its stored config. initPEKeyBoard
 * applies that config to the controller once. After that, open, value, hash, length and key calls
 * are routed by name to the matching controller. Results reach the page through a listener that
 * runs a JavaScript function in the same WebView.
 */
package com.melvitix.powerenter;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class KeyboardBridge extends Activity {
	
	private Context context;
	private Object webView;
	/**
	 * The four lists below run in parallel: index i in each refers to the same keyboard. Every add
	 * and remove touches all four at one index, so any change must keep them in step.
	 */
	private List<KeyboardController> keyboards;
	private List<String> keyboardNames;
	private List<KeyboardConfig> keyboardConfigs;
	/**
	 * initPEKeyBoard writes the same literal it tests for here, so both places must keep the exact
	 * spelling or configure would run again.
	 */
	private List<String> initFlags;// 标志着对应的密码键盘是否已初始化	Ture已初始化，False没有初始化。

	//构造方法，初始化各个类属性。
	public KeyboardBridge(Context mContext, WebView webView){
		this.context = mContext;
		// Stored as Object, so the callback casts it back to WebView before loading script into
		// it.
		this.webView = webView;
		this.keyboards = new ArrayList<KeyboardController>(); 
		this.keyboardNames = new ArrayList<String>();
		this.keyboardConfigs = new ArrayList();
		this.initFlags = new ArrayList<String>();
	}
	
	
	//创建密码键盘，同名键盘已存在时直接返回。
	 @JavascriptInterface
	public boolean createKeyBoard(String keyboardName) {
		 
		// This is the only path that returns false. A null name creates nothing.
		if(keyboardName == null) {
			return false;
		}
		
		// The cap is checked before the duplicate scan. With ten keyboards A to J, creating J
		// still releases and drops A, then finds J and returns true.
		if (keyboards.size() >= 10)/* 最多保留10个键盘，超出时移除最早创建的 */ {
			keyboards.get(0).release();
			keyboards.remove(0);
			keyboardNames.remove(0);
			keyboardConfigs.remove(0);
			initFlags.remove(0);
		}
		
		// Names stay unique, because a name that is already present returns here before anything
		// is added.
		for(int i = 0; i < keyboards.size(); i ++) {
			if(keyboardNames.get(i).equals(keyboardName)) {
				return true;
			}
		}

		// A new keyboard starts with a default config whose editTextName is the keyboard name, and
		// with a not-initialized flag. Setters can change the config until initPEKeyBoard applies
		// it.
		KeyboardController controller = new KeyboardController(context, keyboardName);
		KeyboardConfig config = new KeyboardConfig();
		config.editTextName =keyboardName;
		keyboards.add(controller);
		keyboardNames.add(keyboardName);
		keyboardConfigs.add(config);
		initFlags.add("False");
		
		return true;
	}
	 
	 
	 /*初始化密码键盘，传进来键盘的名字，调用configure方法*/
	@JavascriptInterface
	public void initPEKeyBoard(String keyboardName) {
		for (int i = 0; i < keyboards.size(); i++) {
			if (keyboardNames.get(i).equals(keyboardName)) {
				// configure runs at most once per keyboard entry. Config changes made after this
				// point are not pushed to the controller, except through reSetEncryptType.
				if(!initFlags.get(i).equals("Ture"))//判断是否已经加载
				{
					keyboards.get(i).configure(keyboardConfigs.get(i));
					initFlags.set(i, "Ture");
				}
				break;
			}
		}
	}
	
	/*为密码键盘设置回调接口*/
	@JavascriptInterface
	public void setUpdateInterface(String keyboardName,String callback) {
		for (int i = 0; i < keyboards.size(); i++) {
			if (keyboardNames.get(i).equals(keyboardName)) {
				keyboards.get(i).setCallbackName(callback);
				// The result is wrapped in double quotes, and errorCode is appended as a bare
				// number. For example, a function named onKb with result 3 and code 0 loads
				// javascript:onKb("3",0).
				keyboards.get(i).setListener(new ResultCallback() {
					
					@Override
					public void onResult(String functionName, String result,int errorCode) {
						((WebView) webView).loadUrl("javascript:" + functionName + "(\""+result+"\","+errorCode+")");
					}
				});
				break;
			}
		}
	}
	/*销毁密码键盘，回收资源*/
	@JavascriptInterface
	public void destroyKeyBoard(String keyboardName) {
		// Removing at i and then breaking at once keeps the shifted indices from affecting the
		// loop.
		for (int i = 0; i < keyboards.size(); i++) {
			if (keyboardNames.get(i).equals(keyboardName)) {
				keyboards.get(i).release();
				keyboards.remove(i);
				keyboardNames.remove(i);
				keyboardConfigs.remove(i);
				initFlags.remove(i);
				break;
			}
		}
	}
	
	//open键盘
	@JavascriptInterface
	public void openKeyBoard(String keyboardName) {
		// Unknown names are ignored silently, here and in every void lookup method below.
		for (int i = 0; i < keyboards.size(); i++) {
			if (keyboardNames.get(i).equals(keyboardName)) {
				keyboards.get(i).open();
				break;
			}
		}
	}
	
	@JavascriptInterface
	public void clearKeyBoard(String keyboardName) {
		for (int i = 0; i < keyboards.size(); i++) {
			if (keyboardNames.get(i).equals(keyboardName)) {
				keyboards.get(i).clearPlaintext();
				break;
			}
		}
	}
	
	@JavascriptInterface
	public String getValue(String keyboardName,String password) {
		for (int i = 0; i < keyboards.size(); i++) {
			if (keyboardNames.get(i).equals(keyboardName)) {
				// Returns the controller's encrypt result for the given string. It returns null
				// when no keyboard has that name.
				return keyboards.get(i).encrypt(password);
			}
		}
		return null;
	}
	
	@JavascriptInterface
	public void setKeyBoardType(String keyboardName, short type) {
		for (int i = 0; i < keyboards.size(); i++) {
			if (keyboardNames.get(i).equals(keyboardName)) {
				// Like the setters that follow, this only edits the stored config. It affects the
				// controller only if initPEKeyBoard has not yet run for this keyboard.
				keyboardConfigs.get(i).softKbdType = type;
				break;
			}
		}
	}
	
	@JavascriptInterface
	public void setKeyBoardRandom(String keyboardName, boolean random) {
		for (int i = 0; i < keyboards.size(); i++) {
			if (keyboardNames.get(i).equals(keyboardName)) {
				keyboardConfigs.get(i).kbdRandom = random;
				break;
			}
		}
	}
	
	@JavascriptInterface
	public void setKeyBoardMode(String keyboardName, short mode) {
		for (int i = 0; i < keyboards.size(); i++) {
			if (keyboardNames.get(i).equals(keyboardName)) {
				keyboardConfigs.get(i).softKbdMode = mode;
				break;
			}
		}
	}
	
	@JavascriptInterface
	public void setEncryptType(String keyboardName, int encryptType) {
		for (int i = 0; i < keyboards.size(); i++) {
			if (keyboardNames.get(i).equals(keyboardName)) {
				keyboardConfigs.get(i).encryptType = encryptType;
				break;
			}
		}
	}
	
	@JavascriptInterface
	public void setMaxLength(String keyboardName, int maxLength) {
		for (int i = 0; i < keyboards.size(); i++) {
			if (keyboardNames.get(i).equals(keyboardName)) {
				keyboardConfigs.get(i).maxLength = maxLength;
				break;
			}
		}
	}
	
	@JavascriptInterface
	public void setMinLength(String keyboardName, int minLength) {
		for (int i = 0; i < keyboards.size(); i++) {
			if (keyboardNames.get(i).equals(keyboardName)) {
				keyboardConfigs.get(i).minLength = minLength;
				break;
			}
		}
	}
	
	@JavascriptInterface
	public void setKeyBoardVibrator(String keyboardName, boolean vibrator) {
		for (int i = 0; i < keyboards.size(); i++) {
			if (keyboardNames.get(i).equals(keyboardName)) {
				keyboardConfigs.get(i).kbdVibrator = vibrator;
				break;
			}
		}
	}
	
	@JavascriptInterface
	public void setClearWhenOpenKbd(String keyboardName, boolean clearWhenOpenKbd) {
		for (int i = 0; i < keyboards.size(); i++) {
			if (keyboardNames.get(i).equals(keyboardName)) {
				keyboardConfigs.get(i).clearWhenOpenKbd = clearWhenOpenKbd;
				break;
			}
		}
	}
	
	@JavascriptInterface
	public void setWhenMaxCloseKbd(String keyboardName, boolean whenMaxCloseKbd) {
		for (int i = 0; i < keyboards.size(); i++) {
			if (keyboardNames.get(i).equals(keyboardName)) {
				keyboardConfigs.get(i).whenMaxCloseKbd = whenMaxCloseKbd;
				break;
			}
		}
	}
	
	@JavascriptInterface
	public void setAccept(String keyboardName, String accept) {
		for (int i = 0; i < keyboards.size(); i++) {
			if (keyboardNames.get(i).equals(keyboardName)) {
				keyboardConfigs.get(i).acceptType = accept;
				break;
			}
		}
	}
	
	
	@JavascriptInterface
	public void reSetEncryptType(String keyboardName, int encryptType) {
		// Unlike setEncryptType, this also updates the controller directly, so the change applies
		// after initialization.
		for (int i = 0; i < keyboards.size(); i++) {
			if (keyboardNames.get(i).equals(keyboardName)) {
				keyboardConfigs.get(i).encryptType = encryptType;
				keyboards.get(i).setEncryptType(encryptType);
				break;
			}
		}
	}
	
	@JavascriptInterface
	public String getKeyBoardHash(String keyboardName) {
		for (int i = 0; i < keyboards.size(); i++) {
			if (keyboardNames.get(i).equals(keyboardName)) {
				// Returns the controller's plaintext hash. null means the name was not found.
				return keyboards.get(i).getPlainHash();
			}
		}
		return null;
	}
	
	@JavascriptInterface
	public int getLength(String keyboardName) {
		for (int i = 0; i < keyboards.size(); i++) {
			if (keyboardNames.get(i).equals(keyboardName)) {
				return keyboards.get(i).getPlaintextLength();
			}
		}
		// -11 is the not-found value shared by getLength, validity_check and getContentType.
		return -11;
	}
	
	@JavascriptInterface
	public int validity_check(String keyboardName) {
		for (int i = 0; i < keyboards.size(); i++) {
			if (keyboardNames.get(i).equals(keyboardName)) {
				return keyboards.get(i).checkPlaintextValidity();
			}
		}
		return -11;
	}
	
	@JavascriptInterface
	public void onSetEncryptFactor(String keyboardName, String factor) {
		for (int i = 0; i < keyboards.size(); i++) {
			if (keyboardNames.get(i).equals(keyboardName)) {
				keyboards.get(i).setEncryptFactor(factor);
				break;
			}
		}
	}
	
	@JavascriptInterface
	public void onSetEncryptPublicKey(String keyboardName, String encryptFactor) {
		for (int i = 0; i < keyboards.size(); i++) {
			if (keyboardNames.get(i).equals(keyboardName)) {
				// The argument is passed to setSm2PublicKey, whatever its parameter name.
				keyboards.get(i).setSm2PublicKey(encryptFactor);
				break;
			}
		}
	}
	
	
	@JavascriptInterface
	public void onSetPublicKey(String keyboardName, String publicKey) {
		for (int i = 0; i < keyboards.size(); i++) {
			if (keyboardNames.get(i).equals(keyboardName)) {
				// Forwards the key to setPublicKeyChecked on the matching controller.
				keyboards.get(i).setPublicKeyChecked(publicKey);
				break;
			}
		}
	}
	
	@JavascriptInterface
	public String getContentDegree(String keyboardName) {
		for (int i = 0; i < keyboards.size(); i++) {
			if (keyboardNames.get(i).equals(keyboardName)) {
				// Returns null when the name is unknown, like the other String getters.
				return keyboards.get(i).getContentDegree();
			}
		}
		return null;
	}
	
	@JavascriptInterface
	public int getContentType(String keyboardName) {
		for (int i = 0; i < keyboards.size(); i++) {
			if (keyboardNames.get(i).equals(keyboardName)) {
				// An unknown name falls through to -11 below.
				return keyboards.get(i).getContentType();
			}
		}
		return -11;
	}
}
