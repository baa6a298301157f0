/*
 * Shows a confirmation screen with an OK button and a Cancel button. OK asks the host activity to
 * switch to its main fragment, and Cancel closes the host activity. The host is cast to
 * MainActivity in onAttach, so this fragment only works inside that activity.
 */
package com.fc2.blog9.kiguchiprjx;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fc2.blog9.zze128.frndkiguchiprjx.R;

public class UserConfirmationFragment extends Fragment {
    private View rootView;
    /**
     * Set in onAttach. The cast there throws ClassCastException if the host is not a MainActivity.
     */
    private MainActivity    activity;
    private Button okButton, cancelButton;

    View.OnClickListener    okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("DemoPrjX", "btnUserConfirmOKListener");
            activity.showMainFragment();
        }
    };

    View.OnClickListener    cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("DemoPrjX", "btnUserConfirmCancelListener");
            // Ends the whole hosting activity, not just this fragment.
            getActivity().finish();
        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity)context;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment framework adds the returned view to
        // the container itself.
        rootView = inflater.inflate(R.layout.user_confirmation, container, false);

        okButton = rootView.findViewById(R.id.btnUserConfirmOK);
        cancelButton = rootView.findViewById(R.id.btnUserConfirmCancel);
        okButton.setOnClickListener(okClickListener);
        cancelButton.setOnClickListener(cancelClickListener);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



}
