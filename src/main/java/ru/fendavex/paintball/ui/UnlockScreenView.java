/*
 * A full-screen code entry that unlocks the device. The user types a code, and the action button's
 * click handler checks that it is non-empty and sends it to the device API. A successful reply
 * records the unlocked flag in preferences before the delegate is told. Failures and empty input
 * both show the error string on the code field. The constructor inflates the layout and binds
 * through ButterKnife, so the fields are ready before any click.
 */
package ru.fendavex.paintball.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.rest.DeviceService;
import ru.fendavex.paintball.rest.ServiceFactory;
import ru.fendavex.paintball.rest.models.DeviceResponse;

public class UnlockScreenView extends RelativeLayout {

    @BindView(R.id.code)
    EditText codeEt;

    public EditText getCodeEt() {
        return codeEt;
    }

    public interface UnlockScreenViewDelegate {
        void onUnlocked();
    }

    /**
     * Optional listener; if it is left null, a successful unlock still saves the flag but notifies
     * nobody.
     */
    UnlockScreenViewDelegate delegate;

    public void setDelegate(UnlockScreenViewDelegate delegate) {
        this.delegate = delegate;
    }

    public UnlockScreenView(Context context) {
        this(context, null);
    }

    public UnlockScreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnlockScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.unlock_screen, this, true);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.action)
    public void onActionClicked() {
        final String codeString = codeEt.getText().toString();
        // Only the empty string is rejected; whitespace-only input is sent as it is.
        if (codeString.length() == 0) {
            codeEt.setError(getResources().getString(R.string.error));
            return;
        } else {
            // Clears an error left by an earlier empty or failed attempt before the request goes
            // out.
            codeEt.setError(null);
        }

        DeviceService service = ServiceFactory.createDeviceApiService(DeviceService.class);
        // The request is asynchronous: this method returns at once, and the outcome arrives in one
        // of the two callbacks.
        service.unlockDevice(codeString, new Callback<DeviceResponse>() {
            @Override
            public void success(DeviceResponse deviceResponse, Response response) {
                // The flag is written before the delegate runs, so the delegate already sees the
                // device as unlocked.
                PrefUtils.setUnlocked(getContext(), true);
                if (delegate != null) {
                    delegate.onUnlocked();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Any RetrofitError, whether from the network or from an HTTP error reply, shows
                // the same error as empty input.
                codeEt.setError(getResources().getString(R.string.error));
            }
        });
    }
}
