package br.com.renvotor.gav.services;

import android.util.Log;

import br.com.renvotor.gav.App;
import br.com.renvotor.gav.entities.Usuario;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class GavFirebaseInstanceIDService extends FirebaseInstanceIdService {

    public static final String TAG = GavFirebaseInstanceIDService.class.getSimpleName();

    /**
     * Registra o token do FCM no usuário do firebase.
     *
     * @param token
     */
    public static void sendRegistrationToServer(String token) {

        // Nothing is written when the database reference, the user or the token is null.
        DatabaseReference databaseRef = App.getInstance().getDatabase();

        Usuario usuario = App.getInstance().getUsuario();

        //Atualiza informações do usuário.
        if (usuario != null && token != null && databaseRef != null) {
            //Atualiza o token do usuário
            if (usuario.getFcmToken() == null || !usuario.getFcmToken().equals(token)) {
                // Saves only when the token differs from the stored one, so a refresh with the
                // same token causes no write.
                usuario.setFcmToken(token);
                usuario.save(databaseRef);
            }
        }
    }

    /**
     * Encaminha o novo token para o servidor.
     */
    @Override
    public void onTokenRefresh() {

        // Pega o token atual
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The token value itself is not logged.
        Log.d(TAG, "Refreshed token");

        // Envia o token
        sendRegistrationToServer(refreshedToken);
    }
}
