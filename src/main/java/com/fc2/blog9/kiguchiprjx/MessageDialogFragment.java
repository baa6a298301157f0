package com.fc2.blog9.kiguchiprjx;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;

public class MessageDialogFragment extends a.b.d.a.h {

    private String title;
    private String buttonText;
    private String message;

    // タイトル・ボタン・メッセージを引数に持つダイアログを生成する
    public static MessageDialogFragment newInstance(String title, String buttonText, String message) {

        MessageDialogFragment dialogFragment = new MessageDialogFragment();

        // Fragmentの引数として、Bundle型の領域にデータをセットする
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("BUTTON", buttonText);
        args.putString("MSG", message);

        // Bundle型のデータを、FragmentのsetArgumentsメソッドを使ってセットする
        dialogFragment.m(args);
        return dialogFragment;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        // With no bundle all three fields stay null.
        if (this.g() != null) {
            title = this.g().getString("TITLE");
            buttonText = this.g().getString("BUTTON");
            message = this.g().getString("MSG");
        }
    }

    @Override
    public Dialog n(Bundle savedInstanceState) {
        // AlertDialogを生成する場合は、AlertDialog.Builderを使う
        android.support.v7.app.c.a_2 builder = new android.support.v7.app.c.a_2(b());
        Log.d("KiguchiPrjX", "onCreateDialog" + title + message);
        builder.b(title);
        builder.a(message);
        builder.c(buttonText, null);
        return builder.a();
    }

}
