package de.welralia.lookup.ui.fragment.reader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.softproduct.mylbw.api.impl.dto.ReaderLoginDTO;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginProvider;
import com.softproduct.mylbw.api.impl.dto.SocialNet;

import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.fragment.base.BaseFragment;

import unnamed.AnnotationResult;
import unnamed.AuthController;
import unnamed.DialogBuilder;
import unnamed.Prefs;

/**
 * The reader account: while no reader is logged in, a login or registration form (the view
 * model's toggle) with the social logins (Google, Facebook, the OAuth popup of the partner account
 * and of each provider), which take the toggle too and lock the form while one is pending; else
 * the logged-in reader and a logout. A RABRS web login the auth controller
 * starts is shown above it as a child on the back stack; its result logs the reader in.
 */
public class ReaderLoginFragment extends BaseFragment implements AuthController.AuthListener,
        RabrsAuthFragment.AuthCallback {

    /** The OAuth popup's providers, as AuthController.getProviderTitle names them. */
    private static final String[] OAUTH_PROVIDERS = {"facebook", "google_plus", "twitter", "azure_active_directory_2"};

    private ReaderLoginViewModel viewModel;

    private RadioGroup modeToggle;
    private EditText loginField;
    private EditText passwordField;
    private Button submitButton;
    private ViewGroup socialButtons;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this, new ReaderViewModelFactory(this, null)).get(ReaderLoginViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reader_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View form = view.findViewById(R.id.reader_form);
        View loggedInView = view.findViewById(R.id.reader_logged_in);
        TextView userText = view.findViewById(R.id.reader_user_text);
        submitButton = view.findViewById(R.id.reader_submit_button);
        socialButtons = view.findViewById(R.id.reader_social_buttons);
        modeToggle = view.findViewById(R.id.reader_mode_toggle);
        loginField = view.findViewById(R.id.reader_login_field);
        passwordField = view.findViewById(R.id.reader_password_field);

        loginField.setText(Prefs.getLoginName());
        modeToggle.setOnCheckedChangeListener((group, checkedId) -> viewModel.setLoginState(checkedId == R.id.reader_mode_register
                ? ReaderLoginViewModel.LoginState.REGISTRATION : ReaderLoginViewModel.LoginState.LOGIN));
        submitButton.setOnClickListener(v -> submit());
        view.findViewById(R.id.reader_logout_button).setOnClickListener(v -> App.getAuthController().logoutCurrentReader());
        AuthController auth = App.getAuthController();
        view.findViewById(R.id.reader_google_button).setOnClickListener(v -> auth.loginGoogle(requireActivity(), viewModel.isRegistrationMode()));
        view.findViewById(R.id.reader_facebook_button).setOnClickListener(v -> auth.loginFacebook(requireActivity(), viewModel.isRegistrationMode()));
        view.findViewById(R.id.reader_openid_button).setOnClickListener(v -> auth.loginWithDefaultOAuth(requireActivity(), viewModel.isRegistrationMode()));
        for (String provider : OAUTH_PROVIDERS) {
            Button button = new Button(requireContext());
            button.setText(AuthController.getProviderTitle(provider, requireContext()));
            button.setOnClickListener(v -> auth.loginOAuth(requireActivity(), provider, viewModel.isRegistrationMode()));
            socialButtons.addView(button);
        }

        viewModel.getLoginState().observe(getViewLifecycleOwner(), state -> {
            boolean registration = viewModel.isRegistrationMode();
            modeToggle.check(registration ? R.id.reader_mode_register : R.id.reader_mode_login);
            submitButton.setText(registration ? R.string.reader_mode_register : R.string.reader_mode_login);
        });
        viewModel.getLoggedIn().observe(getViewLifecycleOwner(), loggedIn -> {
            form.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
            loggedInView.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
            if (loggedIn) {
                userText.setText(getString(R.string.reader_logged_in_as, App.getAuthController().getCurrentLogin()));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        App.getAuthController().addListener(this);
    }

    @Override
    public void onPause() {
        App.getAuthController().removeListener(this);
        super.onPause();
    }

    private void submit() {
        String login = loginField.getText().toString().trim();
        String password = passwordField.getText().toString();
        if (viewModel.isRegistrationMode()) {
            App.getAuthController().registerReader(login, password);
        } else {
            App.getAuthController().loginReader(login, password);
        }
    }

    /** The error code, after the args (the login) if any. */
    private void showError(AnnotationResult error, Object... args) {
        DialogBuilder.createErrorDialog(requireContext(), error, -1, args).getDialog().show();
    }

    /** The reader session reports a refused login here (a login that succeeds starts the session). */
    @Override
    public void onLoginRefused(AnnotationResult result, ReaderLoginDTO dto) {
        showError(result, loginField.getText().toString().trim());
    }

    @Override
    public void onRegistrationError(AnnotationResult result) {
        showError(result, loginField.getText().toString().trim());
    }

    @Override
    public void onRegistrationStarted(String login, ReaderLoginProvider provider) {
        // A provider's registration goes on with its login; a plain one waits for the e-mail.
        if (provider.getType() != SocialNet.NONE) {
            return;
        }
        DialogBuilder.create(requireContext(), getString(R.string.reader_registered, login), -1).getDialog().show();
    }

    /** While a social login is pending, the form takes no other login. */
    @Override
    public void onSocialStateChanged(SocialNet socialNet, boolean loading) {
        submitButton.setEnabled(!loading);
        for (int i = 0; i < socialButtons.getChildCount(); i++) {
            socialButtons.getChildAt(i).setEnabled(!loading);
        }
    }

    @Override
    public void onRabrsAuth(String link) {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.reader_web_container, RabrsAuthFragment.newInstance(link))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onRabrsAuthError(AnnotationResult error) {
        showError(error);
    }

    @Override
    public void onAuthenticated(String userEmail, String ifv, String magicToken) {
        getChildFragmentManager().popBackStack();
        App.getAuthController().authorizeReader(userEmail, magicToken, ifv);
    }
}
