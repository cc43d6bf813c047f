// Stand-in for androidx.fragment.app.DialogFragment (androidx fragment library, not served as a
// jar): a fragment whose view shows in a Dialog, shown while the fragment is started and gone
// with it.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class DialogFragment extends Fragment implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    public static final int STYLE_NORMAL = 0;

    private int mTheme;
    private Dialog mDialog;
    private boolean mDismissed = true;

    public void setStyle(int style, int theme) {
        // The style argument is dropped here. The library keeps it and, for some styles, changes
        // the dialog's window and theme.
        mTheme = theme;
    }

    public int getTheme() {
        return mTheme;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext(), getTheme());
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public void show(FragmentManager manager, String tag) {
        mDismissed = false;
        manager.beginTransaction().add(this, tag).commit();
    }

    public void dismiss() {
        if (mDismissed) return;
        mDismissed = true;
        if (mDialog != null) mDialog.dismiss();
        // This commits allowing state loss. The library's dismiss uses a plain commit, and only
        // dismissAllowingStateLoss allows the loss.
        if (mFragmentManager != null) mFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dismiss();
    }

    @Override
    LayoutInflater performGetLayoutInflater() {
        mDialog = onCreateDialog(null);
        mDialog.setOnCancelListener(this);
        mDialog.setOnDismissListener(this);
        return LayoutInflater.from(mDialog.getContext());
    }

    @Override
    void performCreateView(ViewGroup container) {
        super.performCreateView(null);
        if (getView() != null) mDialog.setContentView(getView());
    }

    @Override
    void performStart() {
        super.performStart();
        mDialog.show();
    }

    @Override
    void performStop() {
        mDialog.hide();
        super.performStop();
    }

    @Override
    void performDestroyView() {
        Dialog dialog = mDialog;
        mDialog = null;
        mDismissed = true;
        dialog.setOnDismissListener(null);
        dialog.dismiss();
        super.performDestroyView();
    }
}
