/*
 * Base for fragments that supply a layout id and two setup hooks. onCreate stores the subclass's
 * simple name in ScreenTracker.screenName. onCreateView inflates getLayoutId() and binds
 * ButterKnife fields into that view. onActivityCreated looks up the R.id.ly_ad container, then
 * calls initViews() and after it initData().
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.video.insta.downloader.R;

public abstract class BaseFragment extends Fragment {
    Unbinder unbinder;
    private LinearLayout adContainer;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is set by now because onCreateView returned the inflated view; a layout
        // without ly_ad leaves adContainer null.
        adContainer = (LinearLayout) findView(R.id.ly_ad);
        initViews();
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ScreenTracker.getInstance().screenName = this.getClass().getSimpleName();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        View view = inflater.inflate(layoutId, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    public abstract void initViews();

    @SuppressWarnings("unchecked")
    protected final <T extends View> T findView(int id) {
        return (T) getView().findViewById(id);
    }

    public abstract void initData();

    public abstract int getLayoutId();
}
