/*
 * A view built from a layout that holds one message text, with getMessage and setMessage reading
 * and writing its text view. The text view is found through an id cache that is created on first
 * access.
 */
package com.solvilio.views.nbook.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvilio.R;

import java.util.HashMap;

final  public class MessageView extends ConstraintLayout {
    public HashMap viewCache;
    public MessageView(Context context) {
        super(context);
        this.initView(context);
    }

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public MessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    public final void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_message, this, true);
    }

    /**
     * Returns the text as shown, so a message set to null reads back as an empty string.
     */
    public final String getMessage() {
        TextView messageTextView = (TextView)this.findViewByIdCached(R.id.messageTextView);
        return messageTextView.getText().toString();
    }

    /**
     * Writes the text only; showing or hiding the view is up to the caller.
     */
    public final void setMessage(String message) {
         ((TextView)this.findViewByIdCached(R.id.messageTextView)).setText(message, TextView.BufferType.NORMAL);
    }

    // Looks up a child view by id, caching the result
    public View findViewByIdCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        View cachedView;

        if (view == null) {
            cachedView = this.findViewById(id);
            viewCache.put(id, cachedView);
        }
        else {
            cachedView=view;
        }

        return cachedView;
    }
}
