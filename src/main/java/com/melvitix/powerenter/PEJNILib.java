/*
 * Java front for the csiipowerenter native library, which the static initializer loads the first
 * time the class is used. The constructor asks native code for a handle tied to an edit-text name
 * and keeps it in kbd_handle; each instance method then passes that handle, plus its own
 * arguments, to a private native method, so one instance stands for one piece of native keyboard
 * state. Static helpers such as getTextMD5Hash or getDesKey take no handle and work without an
 * instance. onDestroy hands the handle to native teardown.
 */
package com.melvitix.powerenter;

public class PEJNILib{

    /**
     * Every native method whose first parameter is kbdhandle acts on the state chosen by that
     * handle; the static ones have none.
     */
    private native int getNativePlaintextLenght(int kbdhandle);
    private native int createNativeKbdHandle(String editTextName);
    private native void clearNativePlaintext(int kbdhandle);
    private native String getNativeCiphertext(int kbdhandle, String textHash);
    private native int plaintextNativeValidityCheck(int kbdhandle);
    private native String getNativePlainHash(int kbdhandle);
    private native int getNativeContentType(int kbdhandle);
    private native String getNativePlainDegree(int kbdhandle);

    /**
     * The native side decides the handle value from the name; each call creates a new handle.
     */
    public PEJNILib(String editTextName) {
        kbd_handle = createNativeKbdHandle(editTextName);
    }

    /**
     * Surface lifecycle and frame drawing are forwarded as-is; no Java state is kept for them.
     */
    public void surfaceCreated() {
       setNativeSurfaceCreated(kbd_handle);
    }

    public void surfaceChanged(int w, int h) {
        setNativeSurfaceChanged(kbd_handle, w, h);
    }

    public void drawFrame() {
        setNativeDrawFrame(kbd_handle);
    }

    public void setMaxLength(int maxLength) {
        setNativeMaxlength(kbd_handle, maxLength);
    }

    public void setMinLength(int minLength) {
        setNativeMinlength(kbd_handle, minLength);
    }

    public void setKbdRandom(boolean kbdRandom) {
        setNativeKbdRandom(kbd_handle, kbdRandom);
    }

    public void setSoftKbdType(short softKbdType) {
        setNativeSoftKbdType(kbd_handle, softKbdType);
    }

    public void setSoftKbdMode(short softKbdMode) {
        setNativeSoftKbdMode(kbd_handle, softKbdMode);
    }

    /**
     * Passes a hover type with x and y coordinates to native code in a single call.
     */
    public void setKbdhoveType(int softKbdHoveType, float x, float y) {
        setNativeKbdhoveType(kbd_handle, softKbdHoveType, x, y);
    }

    public void clearPlaintext() {
        clearNativePlaintext(kbd_handle);
    }

    public int getPlaintextLenght() {
        return getNativePlaintextLenght(kbd_handle);
    }

    /**
     * Returns whatever int the native touch handler produces for this type and position.
     */
    public int touchEvent(int touchtype, float x, float y) {
        return  touchNativeEvent(kbd_handle, touchtype, x, y);
    }

    /**
     * PEEditText.release calls this; kbd_handle keeps its value afterwards.
     */
    public void onDestroy(){
        onNativeDestroy(kbd_handle);
    }

    /**
     * The caller's string is passed in the native parameter named textHash.
     */
    public String getCiphertext(String messages){
        return getNativeCiphertext(kbd_handle, messages);
    }

    public int plaintextValidityCheck(){
        return plaintextNativeValidityCheck(kbd_handle);
    }

    public void setAcceptType(String acceptType) {
        setNativeAcceptType(kbd_handle, acceptType);
    }

    public void setEncryptType(int EncryptType) {
        setNativeEncryptType(kbd_handle, EncryptType);
    }

    public void setPublicKeyType(String publicKeyName) {
        setNativePublicKeyType(kbd_handle, publicKeyName);
    }

    public String getPlainHash(){
        return getNativePlainHash(kbd_handle);
    }

    public int getContentType(){
        return getNativeContentType(kbd_handle);
    }

    public void setEncryptFactor(String encryptFactor){
        setNativeEncryptFactor(kbd_handle, encryptFactor);
    }

    public String getLastErrorInfor(){return getNativeLastErrorInfor(kbd_handle);}

    /**
     * Static helpers below need no handle, so they can be called without constructing a PEJNILib.
     */
    public static String getFileMD5Hash(String accept, String path){return getNativeFileMD5Hash(accept, path);}

    public static String getTextMD5Hash(String plainText){return getNativeTextMD5Hash(plainText);}

    public static String getTextRSACiphertext(String encFactor){return getNativeTextRSACiphertext(encFactor);}

    public String getContentDegree(){return getNativePlainDegree(kbd_handle);}

    public static String getDesKey(){return getNativeDesKey();}

    /**
     * Forwards the key string for this handle only; other instances keep their own setting.
     */
    public void setsm2PublicKey(String sm2PublicKey){setNativeSm2PublicKey(kbd_handle, sm2PublicKey);}

    public static String getTextStandardCiphertext(String plainText, String appID) {return getNativeTextStandardCiphertext(plainText, appID);}

    public static String getCalcFactor(){return getNativeCalcFactor();}

    private native void onNativeDestroy(int kbdhandle);
    private native void setNativeSurfaceCreated(int kbdhandle);
    private native void setNativeSurfaceChanged(int kbdhandle, int w, int h);
    private native void setNativeDrawFrame(int kbdhandle);
    private native void setNativeMaxlength(int kbdhandle, int maxLength);
    private native void setNativeMinlength(int kbdhandle, int minLength);
    private native void setNativeKbdRandom(int kbdhandle, boolean kbdRandom);
    private native void setNativeKbdNumberRandom(int kbdhandle, boolean kbdNumberRandom);
    private native void setNativeKbdAphlaRandom(int kbdhandle, boolean kbdAphlaRandom);
    private native void setNativeKbdSignRandom(int kbdhandle, boolean kbdSignRandom);
    private native int touchNativeEvent(int kbdhandle, int touchtype, float x, float y);
    private native void setNativeSoftKbdType(int kbdhandle, short softKbdType);
    private native void setNativeSoftKbdMode(int kbdhandle, short softKbdMode);
    private native void setNativeAcceptType(int kbdhandle, String acceptType);
    private native void setNativeKbdhoveType(int kbdhandle, int softKbdHoveType, float x, float y);
    private native void setNativeEncryptType(int kbdhandle, int EncryptType);
    private native void setNativePublicKeyType(int kbdhandle, String publicKeyName);
    private native void setNativeEncryptFactor(int kbdhandle, String encryptFacor);
    private native String getNativeLastErrorInfor(int kbdhandle);
    private native void setNativeSpecialRespondRigion(int kbdhandle, int tag, boolean defaultValiable, float x, float y, float w, float h);
    private native void setNativeSpecialRespondState(int kbdhandle, boolean state);
    private static native String getNativeFileMD5Hash(String accept, String path);
    private static native String getNativeTextMD5Hash(String plainText);
    private static native String getNativeTextRSACiphertext(String encFactor);
    private static native String getNativeDesKey();
    private native void setNativeSm2PublicKey(int kbdhandle, String sm2PublicKey);
    private static native String getNativeTextStandardCiphertext(String plainText, String appID);
    private static native String getNativeCalcFactor();
    private native String getNativeTextCiphertext(int kbdhandle, String plainText, String OtherKey);


    static {
    	// Runs once, before any native method can be called; a missing library surfaces here as
    	// UnsatisfiedLinkError.
    	System.loadLibrary("csiipowerenter");
    }

    /**
     * Field initializers run before the constructor body whatever their position in the source, so
     * the handle from createNativeKbdHandle overwrites this -1.
     */
    public int kbd_handle = -1;
}
