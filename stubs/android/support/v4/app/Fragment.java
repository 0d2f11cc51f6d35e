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

/** Each framework callback hands on to the obfuscated method that subclasses override. */
public class Fragment extends android.app.Fragment {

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
        a(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return a(item);
    }

    /** onCreate. */
    public void a(Bundle savedInstanceState) {
    }

    /** onActivityCreated: the activity is created and this fragment's view is in place. */
    public void d(Bundle savedInstanceState) {
    }

    /** onDestroy. */
    public void H() {
    }

    /** onCreateOptionsMenu. */
    public void a(Menu menu, MenuInflater inflater) {
    }

    /** onOptionsItemSelected: true when the tap is handled. */
    public boolean a(MenuItem item) {
        return false;
    }

    /** getView. */
    public View E() {
        return getView();
    }

    /** isAdded. */
    public boolean v() {
        return isAdded();
    }

    /** getContext. */
    public Context o() {
        return getContext();
    }

    /** getActivity. */
    public Activity p() {
        return getActivity();
    }

    /** getResources. */
    public Resources q() {
        return getResources();
    }

    /** getString. */
    public String a(int resId) {
        return getString(resId);
    }

    /** setHasOptionsMenu. */
    public void f(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }
}
