/*
 * Dialog fragment that asks the user to confirm a deletion and passes the confirm tap on to a
 * listener set from outside; cancel just closes it.
 */
package com.miritix.camera.android.gallery;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.miritix.camera.android.R;

/**
 * 删除确认弹窗
 */
public class DeleteDialog extends DialogFragment {

    /**
     * May be null, in which case a confirm tap closes the dialog without deleting anything.
     */
    private IAddDataListener mListener;

    public static DeleteDialog newInstance() {
        return new DeleteDialog();
    }

    public void setAddDataListener(IAddDataListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.gallery_delete_tips)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is optional, hence the null check; the alert closes after
                        // either button is tapped.
                        if (mListener != null) {
                            mListener.delete();
                        }
                    }
                })
                .create();
    }

    public interface IAddDataListener {
        void delete();
    }
}
