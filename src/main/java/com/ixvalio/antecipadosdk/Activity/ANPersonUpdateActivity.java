package com.ixvalio.antecipadosdk.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.app.DatePickerDialog;

import com.facebook.Profile;
import com.ixvalio.androidcommon.helpers.DateHelper;
import com.ixvalio.androidcommon.helpers.DocumentHelper;
import com.ixvalio.antecipadosdk.Activity.City.ANListStateActivity;
import com.ixvalio.antecipadosdk.DialogCustom.ANDatePickerDialog;
import com.ixvalio.antecipadosdk.Enums.EnumGender;
import com.ixvalio.antecipadosdk.Enums.EnumMaritalStatus;
import com.ixvalio.antecipadosdk.Model.API.BaseAPI.RetroError;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.Address;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.AuthenticationLoginRequest;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.UserDataResponse;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.UserRequest;
import com.ixvalio.antecipadosdk.Model.Entity.BaseunicaAddressInfo;
import com.ixvalio.antecipadosdk.Model.User;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Services.AntecipadoNewService;
import com.ixvalio.antecipadosdk.Utils.ANLog;
import com.ixvalio.antecipadosdk.Utils.ANUtils;

import java.util.Calendar;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Profile form: a new account (ACTION_NEW true, with password) or the signed-in user's data
 * (RESULT_OK once saved). Address by CEP search, state and city from lists, birth date by picker.
 */
public class ANPersonUpdateActivity extends ANMasterActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private static final String TAG = "ANPersonUpdateActivity";
    public static final String ACTION_NEW = "com.ixvalio.antecipadosdk.ANPersonUpdateActivity.ACTION_NEW";
    public static final String FACEBOOK_PROFILE = "com.ixvalio.antecipadosdk.ANPersonUpdateActivity.FACEBOOK_PROFILE";
    public static final String STATE_SELECT = "com.ixvalio.antecipadosdk.ANPersonUpdateActivity.STATE_SELECT";
    public static final String CITY_SELECT = "com.ixvalio.antecipadosdk.ANPersonUpdateActivity.CITY_SELECT";
    private static final int REQUEST_ADDRESS = 301;
    private static final int REQUEST_CITY = 302;
    private static final String DATE_PATTERN = "dd/MM/yyyy";

    private TextInputLayout inputlayout_personupdate_name, inputlayout_personupdate_document,
            inputlayout_personupdate_otherdocument, inputlayout_personupdate_email, inputlayout_personupdate_phone,
            inputlayout_personupdate_birthdate, inputlayout_personupdate_occupation, inputlayout_personupdate_zipcode,
            inputlayout_personupdate_street, inputlayout_personupdate_number, inputlayout_personupdate_complement,
            inputlayout_personupdate_neighborhood, inputlayout_personupdate_city, inputlayout_personupdate_password,
            inputlayout_personupdate_confirmpassword;
    private Spinner spinner_personupdate_gender, spinner_personupdate_maritalstatus;
    private Button button_personupdate_searchaddress, button_personupdate_save;

    private boolean actionNew;
    private String state;
    private String city;
    private Date birthDate;

    @Override
    public void setupView() {
        setContentView(R.layout.antecipado_activity_personupdate);
        inputlayout_personupdate_name = (TextInputLayout) findViewById(R.id.inputlayout_personupdate_name);
        inputlayout_personupdate_document = (TextInputLayout) findViewById(R.id.inputlayout_personupdate_document);
        inputlayout_personupdate_otherdocument = (TextInputLayout) findViewById(R.id.inputlayout_personupdate_otherdocument);
        inputlayout_personupdate_email = (TextInputLayout) findViewById(R.id.inputlayout_personupdate_email);
        inputlayout_personupdate_phone = (TextInputLayout) findViewById(R.id.inputlayout_personupdate_phone);
        inputlayout_personupdate_birthdate = (TextInputLayout) findViewById(R.id.inputlayout_personupdate_birthdate);
        inputlayout_personupdate_occupation = (TextInputLayout) findViewById(R.id.inputlayout_personupdate_occupation);
        inputlayout_personupdate_zipcode = (TextInputLayout) findViewById(R.id.inputlayout_personupdate_zipcode);
        inputlayout_personupdate_street = (TextInputLayout) findViewById(R.id.inputlayout_personupdate_street);
        inputlayout_personupdate_number = (TextInputLayout) findViewById(R.id.inputlayout_personupdate_number);
        inputlayout_personupdate_complement = (TextInputLayout) findViewById(R.id.inputlayout_personupdate_complement);
        inputlayout_personupdate_neighborhood = (TextInputLayout) findViewById(R.id.inputlayout_personupdate_neighborhood);
        inputlayout_personupdate_city = (TextInputLayout) findViewById(R.id.inputlayout_personupdate_city);
        inputlayout_personupdate_password = (TextInputLayout) findViewById(R.id.inputlayout_personupdate_password);
        inputlayout_personupdate_confirmpassword = (TextInputLayout) findViewById(R.id.inputlayout_personupdate_confirmpassword);
        spinner_personupdate_gender = (Spinner) findViewById(R.id.spinner_personupdate_gender);
        spinner_personupdate_maritalstatus = (Spinner) findViewById(R.id.spinner_personupdate_maritalstatus);
        button_personupdate_searchaddress = (Button) findViewById(R.id.button_personupdate_searchaddress);
        button_personupdate_save = (Button) findViewById(R.id.button_personupdate_save);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionNew = getIntent().getBooleanExtra(ACTION_NEW, true);
        setTitle(actionNew ? R.string.antecipado_personupdate_title_new : R.string.antecipado_personupdate_title_edit);

        spinner_personupdate_gender.setAdapter(choices(EnumGender.getAllDescription()));
        spinner_personupdate_maritalstatus.setAdapter(choices(EnumMaritalStatus.getAllDescription()));
        inputlayout_personupdate_document.getEditText().addTextChangedListener(ANUtils.insert("###.###.###-##", inputlayout_personupdate_document.getEditText()));
        inputlayout_personupdate_phone.getEditText().addTextChangedListener(ANUtils.insert("(##) #####-####", inputlayout_personupdate_phone.getEditText()));
        inputlayout_personupdate_zipcode.getEditText().addTextChangedListener(ANUtils.insert("#####-###", inputlayout_personupdate_zipcode.getEditText()));
        inputlayout_personupdate_birthdate.getEditText().setOnClickListener(this);
        inputlayout_personupdate_city.getEditText().setOnClickListener(this);
        button_personupdate_searchaddress.setOnClickListener(this);
        button_personupdate_save.setOnClickListener(this);

        if (actionNew) {
            Profile profile = getIntent().getParcelableExtra(FACEBOOK_PROFILE);
            if (profile != null) {
                setText(inputlayout_personupdate_name, profile.getName());
            }
        } else {
            inputlayout_personupdate_password.setVisibility(View.GONE);
            inputlayout_personupdate_confirmpassword.setVisibility(View.GONE);
            inputlayout_personupdate_document.getEditText().setEnabled(false);
            fill(User.getAccount());
        }
    }

    /** A prompt row first, so the enums' 1-based positions select their row. */
    private ArrayAdapter<String> choices(String[] descriptions) {
        String[] items = new String[descriptions.length + 1];
        items[0] = getString(R.string.antecipado_personupdate_select);
        System.arraycopy(descriptions, 0, items, 1, descriptions.length);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    private void fill(User user) {
        setText(inputlayout_personupdate_name, user.getName());
        setText(inputlayout_personupdate_document, user.getDocument());
        setText(inputlayout_personupdate_otherdocument, user.getOtherDocument());
        setText(inputlayout_personupdate_email, user.getEmail());
        setText(inputlayout_personupdate_phone, user.getPhoneNumber());
        setText(inputlayout_personupdate_occupation, user.getOccupation());
        setText(inputlayout_personupdate_zipcode, user.getCep());
        setText(inputlayout_personupdate_street, user.getAddress());
        setText(inputlayout_personupdate_number, user.getNumber());
        setText(inputlayout_personupdate_complement, user.getComplement());
        setText(inputlayout_personupdate_neighborhood, user.getNeighborhood());
        setCity(user.getState(), user.getCity());
        spinner_personupdate_gender.setSelection(Math.max(0, EnumGender.getPosition(user.getGender())));
        spinner_personupdate_maritalstatus.setSelection(Math.max(0, EnumMaritalStatus.getPosition(user.getMaritalStatus())));
        try {
            setBirthDate(DateHelper.convertDateFromString(user.getDateOfBirth(), DateHelper.DEFAULT_PATTERN));
        } catch (Exception e) {
            setBirthDate(null);
        }
    }

    private void setText(TextInputLayout layout, String value) {
        layout.getEditText().setText(value);
    }

    private String text(TextInputLayout layout) {
        String value = layout.getEditText().getText().toString().trim();
        return value.isEmpty() ? null : value;
    }

    private void setCity(String state, String city) {
        this.state = state;
        this.city = city;
        setText(inputlayout_personupdate_city, city == null ? null : state == null ? city : city + " - " + state);
    }

    private void setBirthDate(Date date) {
        birthDate = date;
        try {
            setText(inputlayout_personupdate_birthdate, DateHelper.convertStringFromDate(date, DATE_PATTERN));
        } catch (Exception e) {
            setText(inputlayout_personupdate_birthdate, null);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(button_personupdate_save)) {
            save();
        } else if (view.equals(button_personupdate_searchaddress)) {
            startActivityForResult(new Intent(this, ANSearchAddressActivity.class), REQUEST_ADDRESS);
        } else if (view.equals(inputlayout_personupdate_city.getEditText())) {
            startActivityForResult(new Intent(this, ANListStateActivity.class), REQUEST_CITY);
        } else if (view.equals(inputlayout_personupdate_birthdate.getEditText())) {
            Calendar calendar = Calendar.getInstance();
            if (birthDate != null) {
                calendar.setTime(birthDate);
            }
            ANDatePickerDialog picker = ANDatePickerDialog.newInstance(this, this, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            picker.setMaxDate(Calendar.getInstance());
            picker.show(getFragmentManager(), "birthDate");
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        setBirthDate(calendar.getTime());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CITY) {
            setCity(data.getStringExtra(STATE_SELECT), data.getStringExtra(CITY_SELECT));
        } else if (requestCode == REQUEST_ADDRESS) {
            BaseunicaAddressInfo address = data.getParcelableExtra(ANSearchAddressActivity.BU_ADDRESS);
            setText(inputlayout_personupdate_zipcode, address.getZipcode());
            setText(inputlayout_personupdate_street, address.getStreetName() != null ? address.getStreetName() : address.getFullStreetName());
            setText(inputlayout_personupdate_neighborhood, address.getNeighborhood());
            setCity(address.getState(), address.getCity());
            inputlayout_personupdate_number.requestFocus();
        }
    }

    /** Marks the layout when the check fails; returns the check. */
    private boolean check(TextInputLayout layout, boolean valid, String message) {
        layout.setErrorEnabled(!valid);
        layout.setError(valid ? null : message);
        return valid;
    }

    private void save() {
        if (!isNetworkValid()) {
            return;
        }
        String password = text(inputlayout_personupdate_password);
        boolean valid = check(inputlayout_personupdate_name, text(inputlayout_personupdate_name) != null, "Informe seu nome");
        valid &= check(inputlayout_personupdate_document, text(inputlayout_personupdate_document) != null
                && DocumentHelper.isValidCPF(text(inputlayout_personupdate_document)), "Informe um CPF válido");
        valid &= check(inputlayout_personupdate_email, text(inputlayout_personupdate_email) != null
                && DocumentHelper.isValidEmail(text(inputlayout_personupdate_email)), "Informe um e-mail válido");
        if (actionNew) {
            valid &= check(inputlayout_personupdate_password, password != null && password.length() >= 6,
                    getString(R.string.message_password_min_length));
            valid &= check(inputlayout_personupdate_confirmpassword, password != null
                    && password.equals(text(inputlayout_personupdate_confirmpassword)), "Senha não confere");
        }
        if (!valid) {
            showToast("Informe os dados corretamente");
            return;
        }
        showLoader(actionNew ? "Cadastrando..." : "Atualizando...");
        UserRequest request = getUserRequest(password);
        Callback<UserDataResponse> callback = actionNew ? registered(request) : updated();
        if (actionNew) {
            AntecipadoNewService.getUserAPI(this).registerUser(request, null, callback);
        } else {
            AntecipadoNewService.getUserAPI(this).updateUser(request, null, callback);
        }
    }

    private UserRequest getUserRequest(String password) {
        UserRequest request = new UserRequest();
        if (!actionNew) {
            request.setId(User.getAccount().getUserID());
        }
        request.setName(text(inputlayout_personupdate_name));
        request.setDocumentNumber(ANUtils.unmask(text(inputlayout_personupdate_document)));
        request.setOtherDocument(text(inputlayout_personupdate_otherdocument));
        request.setEmail(text(inputlayout_personupdate_email));
        request.setPhone(text(inputlayout_personupdate_phone) == null ? null : ANUtils.unmask(text(inputlayout_personupdate_phone)));
        request.setBirthDate(birthDate);
        request.setGender(EnumGender.getGender((String) spinner_personupdate_gender.getSelectedItem()));
        request.setMaritalStatus(EnumMaritalStatus.getMaritalStatus((String) spinner_personupdate_maritalstatus.getSelectedItem()));
        request.setOccupation(text(inputlayout_personupdate_occupation));
        Address address = new Address();
        address.setZipCode(text(inputlayout_personupdate_zipcode));
        address.setStreet(text(inputlayout_personupdate_street));
        address.setNumber(text(inputlayout_personupdate_number));
        address.setComplement(text(inputlayout_personupdate_complement));
        address.setNeighborhood(text(inputlayout_personupdate_neighborhood));
        address.setCity(city);
        address.setState(state);
        request.setAddress(address);
        request.setDomain(getConfig().getDomainApp());
        request.setPassword(password);
        return request;
    }

    /** A new account still has to confirm its e-mail: the success screen leads to the login, filled in. */
    private Callback<UserDataResponse> registered(final UserRequest request) {
        return new Result() {
            @Override
            void done(UserDataResponse data) {
                Intent intent = new Intent(ANPersonUpdateActivity.this, ANSuccessActivity.class);
                intent.putExtra(ANSuccessActivity.MESSAGE, getString(R.string.antecipado_personupdate_success_new, request.getEmail()));
                intent.putExtra(ANLoginActivity.USERLOGINMODEL, new AuthenticationLoginRequest(request.getEmail(), request.getPassword()));
                startActivity(intent);
                finish();
            }
        };
    }

    private Callback<UserDataResponse> updated() {
        return new Result() {
            @Override
            void done(UserDataResponse data) {
                User.migrateFromBaseUser(data.getData()).save();
                setResult(RESULT_OK);
                finish();
            }
        };
    }

    private abstract class Result implements Callback<UserDataResponse> {
        abstract void done(UserDataResponse data);

        @Override
        public void success(UserDataResponse response, Response raw) {
            hideLoader();
            if (response.isStatusSuccess() && response.getData() != null) {
                done(response);
            } else {
                showWarningDialog(response.getMessage());
            }
        }

        @Override
        public void failure(RetrofitError error) {
            ANLog.createLog(ANLog.LogType.ERROR, TAG, "save()", error.getCause());
            hideLoader();
            if (!isNetworkRetrofitError(error)) {
                RetroError retro = RetroError.getBodyFromRetrofitError(error);
                if (retro != null && retro.getMessage() != null) {
                    showWarningDialog(retro.getMessage());
                } else {
                    showErrorService();
                }
            }
        }
    }
}
