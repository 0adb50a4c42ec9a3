/*
 * Wraps the map's own view in a FrameLayout whose dispatchTouchEvent calls the listener before
 * passing the event on. This happens for every touch event, down, move and up alike, and the map
 * still gets each event unchanged. The listener is optional and can be replaced at any time.
 */
package com.test.load_access.Utils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment that tells its listener whenever the map is touched, so a scrolling parent can
 * leave the map's drags to the map.
 */
public class WorkaroundMapFragment extends SupportMapFragment {

    private OnTouchListener mListener;

    public interface OnTouchListener {
        void onTouch();
    }

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TouchableWrapper wrapper = new TouchableWrapper(inflater.getContext());
        // The map's view becomes the wrapper's only child, so every touch meant for the map passes
        // through the wrapper first.
        wrapper.addView(super.onCreateView(inflater, container, savedInstanceState));
        return wrapper;
    }

    private class TouchableWrapper extends FrameLayout {

        TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (mListener != null) {
                mListener.onTouch();
            }
            // The listener's return is void, so it cannot consume the event. Dispatch always
            // continues to the map.
            return super.dispatchTouchEvent(event);
        }
    }
}
