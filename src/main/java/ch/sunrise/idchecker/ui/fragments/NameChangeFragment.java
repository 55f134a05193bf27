/*
 * Lets the user correct one scanned name, first or last, and writes the result back into the scan
 * data. The arguments Bundle is the shared state. "name_key" picks which of the two rows is shown,
 * "name_to_display" pre-fills it, "name_category" picks the map key to overwrite, and
 * "PACKAGE_DATA" holds the ResultData. The lifecycle sets things up in order: onCreateView binds
 * the fields and button, onActivityCreated binds the rows, and onResume fills them and attaches
 * listeners. Saving updates the data and then swaps in ScanIdDetailFragment with the same
 * arguments.
 */
package ch.sunrise.idchecker.ui.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.constants.AdobeAnalyticsTitle;
import ch.sunrise.idchecker.constants.IdCheckerContants;
import ch.sunrise.idchecker.dacuda_model.ResultData;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;
import ch.sunrise.idchecker.ui.BaseActivity;
import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.ui.adapter.NamesAdapter;
import ch.sunrise.idchecker.ui.ui_helper.SimpleDividerItemDecoration;
import ch.sunrise.idchecker.utils.CommanUtils;

import java.util.HashMap;

public class NameChangeFragment extends Fragment implements IdCheckerContants,AdobeAnalyticsTitle {
    private LinearLayout nameContainer;
    private RecyclerView recyclerView;
    private View view;
    /**
     * Both fields live in one layout. Only the one matching the title is shown, because onResume
     * hides the row of the other.
     */
    private EditText firstName,lastName;
    /**
     * Kept as fields so onResume can hide the row that is not being edited.
     */
    private RelativeLayout firstNameRow,secondNameRow;
    private Button save;
    private String titleName;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested in onCreate, before the view exists, so the editor is always laid out in
        // portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.name_correction_layout, container, false);
        firstName = view.findViewById(R.id.firstName);
        lastName = view.findViewById(R.id.lastName);
        save = view.findViewById(R.id.save);
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Dragging across the background closes the soft keyboard. Returning true claims the touch
        // from ACTION_DOWN onwards, which is what lets the later ACTION_MOVE events of the same
        // gesture reach this listener.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        final InputMethodManager inputManager = (InputMethodManager)
                                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        break;
                }
                return  true;
            }
        });
        // Looked up here rather than in onCreateView. onResume runs after this and needs both rows
        // to hide one of them.
        secondNameRow = view.findViewById(R.id.secondNameRow);
        firstNameRow = view.findViewById(R.id.firstNameRow);
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = getArguments();
        if(bundle != null) {
            // The title is matched case-insensitively against the localized FIRST_NAME and
            // LAST_NAME strings. A title matching neither hides no row and pre-fills nothing.
            titleName = bundle.getString("name_key");
            ((BaseActivity) getActivity()).custoMizeToolBar2(true, titleName, AndroidSDKHelper.getString(R.string.COLOR_WHITE), false);
            ((BaseActivity) getActivity()).setDialogTitle(AndroidSDKHelper.getString(getActivity().getApplicationContext(), R.string.EXIT_PROCESS));
            ((BaseActivity) getActivity()).setDialogMessage(AndroidSDKHelper.getString(getActivity().getApplicationContext(), R.string.NAME_CORRECTION_BODY));
            // For a first-name title, the first field gets the current value and the second row is
            // hidden. The subtitle and page-view tag are set for the first-name step.
            if(titleName.equalsIgnoreCase(AndroidSDKHelper.getString(R.string.FIRST_NAME))) {
                firstName.setText(bundle.getString("name_to_display"));
                secondNameRow.setVisibility(View.GONE);
                CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(), "scanid_result_data_firstname");
                CommanUtils.getInstance().trackState("scanid_result_data_firstname_pageview",null,null);
            } else if(titleName.equalsIgnoreCase(AndroidSDKHelper.getString(R.string.LAST_NAME))) {
                // The mirror case: the last-name field is filled, the first-name row is hidden,
                // and the last-name analytics step is recorded.
                lastName.setText(bundle.getString("name_to_display"));
                firstNameRow.setVisibility(View.GONE);
                CommanUtils.getInstance().setStepSubTitle(getActivity().getApplicationContext(), "scanid_result_data_lastname");
                CommanUtils.getInstance().trackState("scanid_result_data_lastname_pageview",null,null);
            }
        }

        // Dims the save button to half opacity while the first field is empty and restores it
        // otherwise. Only the look changes; the button still receives clicks, so onClick checks
        // the length again.
        firstName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() < 1) {
                    save.setAlpha(0.5f);
                } else {
                    save.setAlpha(1f);
                }
            }
        });
        // Same dimming for the last field, but done in afterTextChanged. Each watcher reacts only
        // to its own field, and the hidden field never changes, so only the visible one drives the
        // button.
        lastName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(s.length() < 1) {
                    save.setAlpha(0.5f);
                } else {
                    save.setAlpha(1f);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch follows the title, not "name_category". Any title other than
                // FIRST_NAME falls into the last-name branch. An empty field shows a toast and
                // saves nothing.
                if(titleName.equalsIgnoreCase(AndroidSDKHelper.getString(R.string.FIRST_NAME))) {
                    if(firstName.length() > 0)
                        changeName(firstName);
                    else
                        Toast.makeText(getActivity(),"FirstName can't be left blank",Toast.LENGTH_SHORT).show();
                } else {
                    if(lastName.length() > 0)
                        changeName(lastName);
                    else
                        Toast.makeText(getActivity(),"LastName can't be left blank",Toast.LENGTH_SHORT).show();
                }
                // The keyboard is closed whether the save went through or was refused.
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }

    private void removeFrag(){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
        fragTransaction.remove(this);
        fragTransaction.commit();
        fragmentManager.popBackStack();
    }

    private void changeName(EditText name) {
        // Reads the ResultData from the arguments and edits its map in place. Its "First Name" and
        // "Second Name" entries are the ones this screen corrects.
        ResultData resultData = (ResultData) getArguments().getSerializable("PACKAGE_DATA");
        HashMap<String,String> displayListData = resultData.getData();

        final String nameCategory = (String) getArguments().get("name_category");
        // "F" overwrites "First Name" and "L" overwrites "Second Name", each with its own tracked
        // action. Any other category leaves the map unchanged, but navigation below still happens.
        if(nameCategory.equalsIgnoreCase("F")) {
            CommanUtils.getInstance().trackAction("scanid_result_data_firstname_changes", "scanid_result_data_firstname_changes_action", "scanid_result_data_firstname_changed");
            displayListData.put("First Name", name.getText().toString());
        } else if(nameCategory.equalsIgnoreCase("L")) {
            CommanUtils.getInstance().trackAction("scanid_result_data_lastname_changes", "scanid_result_data_lastname_changes_action", "scanid_result_data_lastname_changed");
            displayListData.put("Second Name", name.getText().toString());
        }
        // Stores the data back under "PACKAGE_DATA" in this fragment's arguments, so the Bundle
        // handed to the detail screen carries the edited name.
        resultData.setData(displayListData);
        getArguments().putSerializable("PACKAGE_DATA",resultData);
        // Return to the detail screen with the updated data after a short delay
        Handler handler = new Handler();
        // After 100 ms the detail fragment replaces whatever is in qr_fragment_container, which
        // removes this editor. No back-stack entry is added, so Back does not return to the
        // editor.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                ScanIdDetailFragment detailFragment = new ScanIdDetailFragment();
                // The detail fragment receives this fragment's arguments: the updated
                // "PACKAGE_DATA" plus the name keys.
                detailFragment.setArguments(getArguments());
                fragmentTransaction.replace(R.id.qr_fragment_container, detailFragment);
                fragmentTransaction.commit();
            }
        }, 100);
    }

    private void initUi() {
        nameContainer = view.findViewById(R.id.nameOption);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity().getApplicationContext()));

        setNameData(getArguments());
    }

    private void setNameData(Bundle bundle) {
        final String nameCategory = (String) getArguments().get("name_category");
        final String nameToSuggest = (String) getArguments().get("name_to_display");
        String[] mNames = null;

        if(nameCategory.equalsIgnoreCase("F")) {
            mNames = CommanUtils.getInstance().getFirstNameArray("fist_name_array",getActivity().getApplicationContext());
        } else if(nameCategory.equalsIgnoreCase("L")){
            mNames = CommanUtils.getInstance().getLastNameArray("last_name_array",getActivity().getApplicationContext());
        }
        if(mNames.length > 0) {
            NamesAdapter nameAdapter = new NamesAdapter(mNames,bundle, (QrScanRootActivity) getActivity(), nameToSuggest);
            recyclerView.setAdapter(nameAdapter);
        }
    }

}
