/*
 * Spinner that can show its prompt text as the closed view while nothing is selected. setAdapter
 * wraps the given adapter in a dynamic proxy, then uses reflection on AdapterView to set the next
 * and current selected positions to -1, so the spinner starts with no selection. The proxy catches
 * getView calls with a negative position and returns an inflated item showing getPrompt(); every
 * other call goes to the wrapped adapter. Both setSelection overloads first reset a private
 * old-selection field, so choosing the same position again can still notify the selection
 * listener.
 */
package com.bralevo.app.visabuxx.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class MySpinner extends Spinner {

    public MySpinner(Context context) {
        super(context);
    }

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(SpinnerAdapter orig) {
        // The reflective calls come after super.setAdapter because that call sets the selection to
        // the first item when the adapter is not empty; the -1 writes override it.
        final SpinnerAdapter adapter = newProxy(orig);
        super.setAdapter(adapter);
        try {
            final Method m = AdapterView.class.getDeclaredMethod("setNextSelectedPositionInt", int.class);
            m.setAccessible(true);
            m.invoke(this, -1);
            final Method n = AdapterView.class.getDeclaredMethod("setSelectedPositionInt", int.class);
            n.setAccessible(true);
            n.invoke(this, -1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected SpinnerAdapter newProxy(SpinnerAdapter obj) {
        // The proxy implements only SpinnerAdapter, so the spinner sees none of the other
        // interfaces the original adapter may implement.
        return (SpinnerAdapter) java.lang.reflect.Proxy.newProxyInstance(obj.getClass().getClassLoader(),
                new Class[] { SpinnerAdapter.class }, new SpinnerAdapterProxy(obj));
    }

    protected class SpinnerAdapterProxy implements InvocationHandler {

        protected SpinnerAdapter obj;
        /**
         * Looked up once, so that invoke can recognise getView calls by Method equality.
         */
        protected Method  getView;

        protected SpinnerAdapterProxy(SpinnerAdapter obj) {
            this.obj = obj;
            try {
                this.getView = SpinnerAdapter.class.getMethod("getView", int.class, View.class, ViewGroup.class);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable  {
            try {
                // Only getView with a negative position is redirected: position -1 gets the prompt
                // view, while position 0 or a getCount call passes straight to the wrapped adapter
                // through reflection.
                return  m.equals(getView) &&
                    (Integer)(args[0]) < 0 ?
                    getView((Integer)(args[0]), (View)args[1], (ViewGroup)args[2]) :
                    m.invoke(obj, args);
            } catch (InvocationTargetException e) {
                // Unwraps the adapter's own exception, so callers see the original throwable
                // instead of InvocationTargetException.
                throw e.getTargetException();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        protected View getView(int position, View convertView, ViewGroup parent) throws IllegalAccessException {
            if (position < 0) {
                // Inflates the platform simple_spinner_item layout on every call, ignores
                // convertView, and fills the view with the spinner prompt.
                final TextView v = (TextView)((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(android.R.layout.simple_spinner_item, parent, false);
                v.setText(getPrompt());
                return v;
            }
            return obj.getView(position, convertView, parent);
        }

    }
    @Override
    public void setSelection(int position, boolean animate) {
        ignoreOldSelectionByReflection();
        super.setSelection(position, animate);
    }
    private void ignoreOldSelectionByReflection() {
        try {
            // getClass() is the runtime class, so three superclass steps reach AdapterView
            // (through Spinner and AbsSpinner) only when the instance is exactly MySpinner.
            Field f = getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mOldSelectedPosition");
            f.setAccessible(true);
            f.setInt(this, -1);
        } catch (Exception e) {
            // A failure is only logged, and the selection then goes ahead with the old position
            // unchanged.
            Log.d("Exception Private", "ex", e);
        }
    }

    @Override
    public void setSelection(int position) {
        ignoreOldSelectionByReflection();
        super.setSelection(position);
    }
}
