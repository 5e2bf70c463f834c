/*
 * Delivers Android messages to a listener held only through a weak reference, so queued messages
 * do not keep the listener reachable; messages arriving after it is collected are dropped.
 */
package org.cocos2dx.javascript.ad;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class SafeHandler extends Handler {

  private WeakReference<MessageListener> listenerRef;

  public SafeHandler(MessageListener listener) {
    listenerRef = new WeakReference<>(listener);
  }


  @Override
  public void handleMessage(Message msg) {
    MessageListener listener = listenerRef.get();
    if (listener != null && msg != null) {
      listener.handleMsg(msg);
    }
  }

  public interface MessageListener {
    void handleMsg(Message msg);
  }

}
