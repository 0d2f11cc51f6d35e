// Stand-in for the Android support library's Fragment: a framework Fragment whose lifecycle calls
// reach the support library's (obfuscated) method names.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

/**
 * The framework drives this fragment; each framework callback hands on to the method subclasses
 * override: onCreate to a(Bundle), onActivityCreated to d(Bundle), onDestroy to H(),
 * onCreateOptionsMenu to a(Menu, MenuInflater), onOptionsItemSelected to a(MenuItem).
 */
public class Fragment extends android.app.Fragment {

    public Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        d(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        H();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        a(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return a(item);
    }

    /** Called when the fragment is created. */
    public void a(Bundle savedInstanceState) {
    }

    /** Called once the activity is created and this fragment's view is in place. */
    public void d(Bundle savedInstanceState) {
    }

    /** Called when the fragment is destroyed. */
    public void H() {
    }

    /** Adds this fragment's items to the options menu. */
    public void a(Menu menu, MenuInflater inflater) {
    }

    /** Handles a tap on an options item; true when handled. */
    public boolean a(MenuItem item) {
        return false;
    }

    /** Returns the fragment's view, or null before it is created. */
    public View E() {
        return getView();
    }

    /** Returns whether the fragment is added to its activity. */
    public boolean v() {
        return isAdded();
    }

    /** Returns the context the fragment is attached to. */
    public Context o() {
        return getContext();
    }

    /** Returns the activity the fragment is attached to. */
    public Activity p() {
        return getActivity();
    }

    /** Returns the resources of the attached activity. */
    public Resources q() {
        return getResources();
    }

    /** Returns a string from the resources. */
    public String a(int resId) {
        return getString(resId);
    }

    /** Reports whether this fragment adds items to the options menu. */
    public void f(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }
}
