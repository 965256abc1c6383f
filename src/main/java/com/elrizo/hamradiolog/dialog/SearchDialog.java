/*
 * Shows a titleless dialog with a text field and three buttons, reports the chosen action to the
 * listener given at construction, and closes itself after any button press.
 */
package com.elrizo.hamradiolog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.elrizo.hamradiolog.R;
import com.elrizo.hamradiolog.listeners.OnSearchExecuteListener;

/**
 * Dialog used to collect a field to search on.
 */
public class SearchDialog extends Dialog implements View.OnClickListener {

    private OnSearchExecuteListener listener;
    private EditText edtSearchParam;
    private Button btnSearch;
    private Button btnCancel;
    private Button btnAll;

	public SearchDialog(Context context, OnSearchExecuteListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_search);

        // These lookups must come after setContentView, since before it the dialog has no views to
        // search.
        edtSearchParam = (EditText) findViewById(R.id.edt_callsign_search);
        btnSearch = (Button) findViewById(R.id.btn_execute_search);
        btnCancel = (Button) findViewById(R.id.btn_cancel_search);
        btnAll = (Button) findViewById(R.id.btn_show_all);

        btnSearch.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnAll.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The cancel button matches no case, so it only reaches dismiss. The search text is passed
        // on exactly as typed, possibly empty and untrimmed.
        switch(v.getId()) {
            case R.id.btn_execute_search:
                listener.searchByCallSign(edtSearchParam.getText().toString());
                break;
            case R.id.btn_show_all:
                listener.showAllRecords();
                break;
        }
        // Runs for every button, so each one closes the dialog once its callback returns.
        dismiss();
    }
}
