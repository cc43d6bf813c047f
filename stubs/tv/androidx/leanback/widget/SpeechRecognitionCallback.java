// Stand-in for leanback's SpeechRecognitionCallback: asked to start speech recognition for a search.
package androidx.leanback.widget;

public interface SpeechRecognitionCallback {
    void recognizeSpeech();
}
