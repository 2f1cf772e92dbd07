/*
 * Delivers a TypefaceResult to whoever is waiting for it. Kind 0 passes it to the ImageLoader in
 * key, replacing a null result with one of status -3. Any other kind treats key as a String and
 * runs every consumer queued under it in FontRequestWorker.pendingCallbacks.
 */
package app.util;

import java.util.ArrayList;

import loader.ImageLoader;

import androidx.core.util.Consumer;

public final class ResultConsumer implements Consumer
{
    public final int kind;
    public final Object key;

    public ResultConsumer(int arg, Object feed)
    {
        kind = arg;
        this.key = feed;
    }

    @Override
    public final void accept(Object arg)
    {
        switch (kind)
        {
            case 0:
                TypefaceResult t = (TypefaceResult) arg;
                if (t == null)
                {
                    t = new TypefaceResult(-3);
                }
                ((ImageLoader) key).deliver(t);
                break;
            default:
                final TypefaceResult result = (TypefaceResult) arg;
                final ArrayList<Consumer> listeners;
                final Object object = FontRequestWorker.lock;
                // The list is looked up and removed under the shared lock, so a second delivery
                // for the same key finds nothing; the callbacks then run after the lock is
                // released.
                synchronized (object)
                {
                    listeners = (ArrayList) FontRequestWorker.pendingCallbacks.getOrDefault((String) key, null);
                    if (listeners == null)
                    {
                        // nothing pending for this key
                        return;
                    }
                    FontRequestWorker.pendingCallbacks.remove((String) key);
                }
                // execute callbacks
                for (int i = 0; i < listeners.size(); ++i)
                {
                    listeners.get(i).accept(result);
                }
                break;
        }
    }
}
