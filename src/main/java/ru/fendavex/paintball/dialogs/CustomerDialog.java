/*
 * Creates or edits a customer in a dialog with name, phone and email fields and a company check
 * box. getInstanceItem puts a record id in the arguments, onCreate loads that customer through
 * CustomerDao, and onCreateView fills the fields from it and picks the title. OK validates the
 * fields in order. Only if all of them pass does it update or create the customer, save it and
 * dismiss the dialog. Cancel just dismisses.
 */
package ru.fendavex.paintball.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.database.dao.CustomerDao;
import ru.fendavex.paintball.database.models.Customer;

public class CustomerDialog extends DialogFragment {

    /**
     * Key for the customer id. Its presence in the arguments is what switches the dialog to edit
     * mode.
     */
    public final static String ARG_CUSTOMER_ITEM = "arg_customer_item";

    private static final String TAG = CustomerDialog.class.getSimpleName();

    @BindView(R.id.name)
    EditText etName;
    @BindView(R.id.phone)
    EditText etPhone;
    @BindView(R.id.email)
    EditText etEmail;
    @BindView(R.id.company)
    CheckBox ckCompany;

    /**
     * Null for a new customer. onCreate sets it when editing, and saveCustomer sets it on the
     * first save of a new customer.
     */
    private Customer mCustomer;

    public static CustomerDialog getInstanceItem(long id) {

        Bundle args = new Bundle();
        args.putLong(ARG_CUSTOMER_ITEM, id);

        CustomerDialog dialog = new CustomerDialog();
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this key, for example in a dialog made with new CustomerDialog(), mCustomer
        // stays null and the dialog creates a new customer.
        if (getArguments() != null && getArguments().containsKey(ARG_CUSTOMER_ITEM)) {

            mCustomer = CustomerDao.getInstance().getItem(getArguments().getLong(ARG_CUSTOMER_ITEM));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A plain Dialog with the app's style. Its content comes from onCreateView rather than
        // from an AlertDialog builder.
        return new Dialog(getActivity(), R.style.DialogFragmentStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_customer, container, false);
        ButterKnife.bind(this, view);
        // getDialog is available here because a DialogFragment runs onCreateDialog before
        // onCreateView.
        getDialog().setTitle(mCustomer == null ? R.string.new_customer : R.string.edit_customer);

        if (mCustomer != null) {

            etName.setText(mCustomer.getName());
            etPhone.setText(mCustomer.getPhone());
            etEmail.setText(mCustomer.getEmail());
            // The box is checked only when the type equals TYPE_CORP. Any other type shows it
            // unchecked.
            ckCompany.setChecked(mCustomer.getType() == Contract.CustomerModel.TYPE_CORP);
        }

        // The watcher is added after the setText calls above, so the stored phone is not
        // reformatted on load and only later typing is formatted.
        etPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        // Touches outside the dialog do not close it, so typed input is not lost by accident.
        getDialog().setCanceledOnTouchOutside(false);
        DialogUtils.styleDialog(getActivity(), getDialog());
        return view;
    }

    @OnClick(R.id.ok_button)
    void okClick() {

        // When validation fails the dialog stays open, with the error marker on the field that
        // failed.
        if (saveCustomer())
            dismiss();
    }

    @OnClick(R.id.cancel_button)
    void cancelClick() {
        dismiss();
    }

    private boolean saveCustomer() {

        // The fields are checked in the order name, phone, email, and the first failure returns,
        // so only one error is shown at a time.
        if (etName.getText().toString().trim().isEmpty()) {
            etName.setError(getString(R.string.error));
            return false;
        }

        if (etPhone.getText().toString().trim().isEmpty()) {
            etPhone.setError(getString(R.string.error));
            return false;
        }

        // The email must be non-empty and match the whole EMAIL_ADDRESS pattern, because matches
        // requires the full text to fit.
        if (etEmail.getText().toString().isEmpty()
                || !Patterns.EMAIL_ADDRESS.matcher(etEmail.getText()).matches()) {
            etEmail.setError(getString(R.string.error));
            return false;
        }

        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        // An unchecked box gives TYPE_INDIVIDUAL.
        int type = ckCompany.isChecked() ? Contract.CustomerModel.TYPE_CORP : Contract.CustomerModel.TYPE_INDIVIDUAL;

        // The same mCustomer is reused after the first save, so a later OK in this dialog updates
        // that object instead of making another.
        if (mCustomer == null)
            mCustomer = new Customer(name, phone, email, type);
        else {
            mCustomer.setName(name);
            mCustomer.setPhone(phone);
            mCustomer.setEmail(email);
            mCustomer.setType(type);
        }

        CustomerDao.getInstance().save(mCustomer, null);
        return true;
    }
}
