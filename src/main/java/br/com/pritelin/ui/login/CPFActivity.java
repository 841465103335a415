/*
 * Asks for a CPF and, when the btnProximo click passes the @CPF rule, returns the entered text to
 * the caller under CPF_RC with RESULT_OK and closes. The Saripaar Validator is only created in
 * init after views are bound, so validation works only once init has run. On failure, errors are
 * shown on the failing fields and nothing is returned.
 */
package br.com.pritelin.ui.login;

import android.content.Intent;
import android.widget.EditText;

import br.com.pritelin.R;
import br.com.pritelin.ui.ToolbarActivity;
import br.com.pritelin.validacao.rules.CPF;
import br.com.pritelin.view.CpfEditText;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_cpf)
public class CPFActivity extends ToolbarActivity {

    /**
     * Intent extra key under which the caller reads the entered CPF.
     */
    public static final String CPF_RC = "CPF";

    @CPF(messageResId = R.string.cpf_invalido)
    @ViewById
    CpfEditText cpf;

    Validator mValidator;

    private Validator.ValidationListener mValidationListener = new Validator.ValidationListener() {
        @Override
        public void onValidationSucceeded() {
            retornarCPF();
        }

        @Override
        public void onValidationFailed(List<ValidationError> errors) {

            // The old error is cleared first so a stale message does not remain. The loop then
            // sets one collated message per failing view, and each of those views must be an
            // EditText for the cast to succeed.
            cpf.clearError();

            for (ValidationError error : errors) {
                EditText editText = (EditText) error.getView();
                editText.setError(error.getCollatedErrorMessage(getApplicationContext()));
            }
        }
    };

    @AfterViews
    void init() {
        super.initToolbar();
        mValidator = new Validator(this);
        mValidator.setValidationListener(mValidationListener);
    }

    @Click(R.id.btnProximo)
    void cadastro() {
        mValidator.validate();
    }

    private void retornarCPF() {
        Intent result = new Intent();
        result.putExtra(CPF_RC, cpf.getText().toString());
        setResult(RESULT_OK, result);
        finish();
    }
}
