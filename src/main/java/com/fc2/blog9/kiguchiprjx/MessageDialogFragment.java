/*
 * Shows a simple alert with a title, a message and one button that only dismisses it. The three
 * texts travel in the fragment's arguments Bundle, set by newInstance; onCreate copies them into
 * fields before onCreateDialog reads them.
 */
package com.fc2.blog9.kiguchiprjx;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;

public class MessageDialogFragment extends DialogFragment {

    private String title;
    private String buttonText;
    private String message;

    // タイトル・ボタン・メッセージを引数に持つダイアログを生成する
    public static MessageDialogFragment newInstance(String title, String buttonText, String message) {

        // A factory is used instead of a constructor with parameters because the framework
        // re-creates fragments through the no-argument constructor and restores only the
        // arguments.
        MessageDialogFragment dialogFragment = new MessageDialogFragment();

        // Fragmentの引数として、Bundle型の領域にデータをセットする
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("BUTTON", buttonText);
        args.putString("MSG", message);

        // Bundle型のデータを、FragmentのsetArgumentsメソッドを使ってセットする
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields stay null and the dialog is built with no title, message or
        // button text.
        if (this.getArguments() != null) {
            title = this.getArguments().getString("TITLE");
            buttonText = this.getArguments().getString("BUTTON");
            message = this.getArguments().getString("MSG");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // AlertDialogを生成する場合は、AlertDialog.Builderを使う
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Log.d("KiguchiPrjX", "onCreateDialog" + title + message);
        builder.setTitle(title);
        builder.setMessage(message);
        // A null listener means pressing the button simply dismisses the dialog.
        builder.setPositiveButton(buttonText, null);
        return builder.create();
    }

}
