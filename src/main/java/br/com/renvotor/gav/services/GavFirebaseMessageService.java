/*
 * Receives Firebase Cloud Messaging messages and routes them by the "type" field of the data
 * payload. Type "0" shows a generic notification that opens the app's store listing. Type
 * "Notificacao" makes sure a database reference and a Usuario are available, fetching the user
 * once from usuarios/<uid> if needed. It then parses the nested message with Jackson, fills in
 * client, user and receipt time, and saves and shows it only when the user's permission level
 * allows. Notifications of tipo 2 get an OK action handled by NotificationOkAction, which uses the
 * same id and extra key.
 */
package br.com.renvotor.gav.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import br.com.renvotor.gav.App;
import br.com.renvotor.gav.R;
import br.com.renvotor.gav.activities.MainDrawerActivity;
import br.com.renvotor.gav.entities.Notificacao;
import br.com.renvotor.gav.entities.Usuario;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class GavFirebaseMessageService extends FirebaseMessagingService {

    /**
     * Key of the body text inside the nested message JSON; it is also used as the notification
     * category.
     */
    public static final String MSG = "msg";
    public static final String TAG = GavFirebaseMessageService.class.getSimpleName();
    /**
     * Prefix stripped from the sender of topic messages to get the client id.
     */
    public static final String TOPICS = "/topics/";
    public static final String TITULO = "titulo";
    /**
     * Compared against the payload's "type" string to pick the generic update notification.
     */
    public static final String TYPE_UPDATE = "0";
    /**
     * Reused across messages and also read inside the asynchronous user-load callback.
     */
    private DatabaseReference mDatabase;

    /**
     * Chamado quando mensagem é recebida.
     *
     * @param remoteMessage Objeto representando a mensagem recebida do Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Logging here only reports what arrived; all handling happens in readType.
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        //Tratar tipo.
        readType(remoteMessage);
    }

    /**
     * Identifica o tipo de notificação a ser processada e executa a ação.
     *
     * @param remoteMessage
     */
    private void readType(RemoteMessage remoteMessage) {

        // A message with no data payload is only logged and produces no notification.
        if (!remoteMessage.getData().isEmpty()) {

            // The data map holds string values, so "message" is itself JSON text and must be
            // parsed again below.
            JSONObject json = new JSONObject(remoteMessage.getData());
            String type = null;

            try {
                // A missing "type" or "message" key throws JSONException, which is caught below,
                // so that message is dropped without a notification.
                type = json.getString("type");
                if (type != null) {

                    if (type.equals(TYPE_UPDATE)) {
                        JSONObject jsonMensagem = new JSONObject(json.getString("message"));
                        final String titulo = jsonMensagem.getString(TITULO);
                        final String msg = jsonMensagem.getString(MSG);

                        createNotification(titulo, msg);
                    }
                    else if (type.equals(Notificacao.class.getSimpleName())) {
                        loadUser(remoteMessage);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Popula informações do objeto do tipo usuário.
     *
     * @param remoteMessage
     */
    private void loadUser(final RemoteMessage remoteMessage) {

        // Reuses the app-wide reference when one exists, so persistence setup runs only when none
        // was set.
        mDatabase = App.getInstance().getDatabase();

        if (mDatabase == null) {
            // Persistence is enabled before getReference on this instance, which is the order the
            // Firebase database requires.
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);

            // Obter referência ao banco de dados do Firebase
            mDatabase = FirebaseDatabase.getInstance().getReference();
            mDatabase.keepSynced(true);

            App.getInstance().setDatabase(mDatabase);
        }

        Usuario usuario = App.getInstance().getUsuario();

        // A cached user without an id is treated as absent and is reloaded from the database.
        if (usuario != null && usuario.getId() != null) {
            criarNotificacaoFirebase(mDatabase, usuario, remoteMessage);
        }
        else {
            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

            if (firebaseUser != null && mDatabase != null) {
                DatabaseReference userRef = mDatabase.child("usuarios").child(firebaseUser.getUid());

                // A one-time read, so no listener stays attached; a cancelled read is ignored and
                // no notification is shown.
                userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Get user value
                        Usuario usuario = dataSnapshot.getValue(Usuario.class);

                        if (usuario != null) {
                            criarNotificacaoFirebase(mDatabase, usuario, remoteMessage);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        }
    }

    /**
     * @param remoteMessage Dados da mensagem para a criação da notificação.
     * @param usuario       Usuário a receber a notificação.
     * @param databaseRef   Referência para o registro da notificação no firebase.
     */
    private void criarNotificacaoFirebase(DatabaseReference databaseRef, Usuario usuario, RemoteMessage remoteMessage) {

        if (!remoteMessage.getData().isEmpty() && usuario != null && databaseRef != null) {

            JSONObject json = new JSONObject(remoteMessage.getData());
            final ObjectMapper mapper = new ObjectMapper();

            Notificacao notificacaoFcm;
            try {
                try {
                    // Jackson may throw IOException and getString may throw JSONException; both
                    // are caught and the message is dropped.
                    notificacaoFcm = mapper.readValue(json.getString("message"), Notificacao.class);
                    // Messages without a report id are neither saved nor shown.
                    if (notificacaoFcm != null && notificacaoFcm.getIdRelatorio() != null) {
                        // For example, a sender of "/topics/cliente42" gives a client id of
                        // "cliente42".
                        notificacaoFcm.setIdCliente(remoteMessage.getFrom().replace(TOPICS, ""));
                        notificacaoFcm.setIdUsuario(usuario.getId());
                        Calendar dtRecebimento = Calendar.getInstance();
                        notificacaoFcm.setDtRecebimento(dtRecebimento);

                        // Lower numbers reach more users: a notification with permission 2 reaches
                        // a user with permission 3, while one with permission 3 is dropped for a
                        // user with permission 2. A null on either side drops it too.
                        if (usuario.getPermissao() != null && notificacaoFcm.getPermissao() != null && (notificacaoFcm.getPermissao() <= usuario.getPermissao())) {
                            notificacaoFcm.save(databaseRef);

                            createNotification(notificacaoFcm);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cria uma notificação genérica.
     *
     * @param titulo
     * @param dsMsg
     */
    private void createNotification(String titulo, String dsMsg) {

        if (titulo != null && dsMsg != null) {
            // Generic notifications always use criticidade 1, which gives the primary color.
            final NotificationCompat.Builder builder = createBaseNotification(titulo, dsMsg, 1);

            Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
            notificationIntent.setData(Uri.parse("market://details?id=" + getPackageName()));

            // Request code and notification id are both 0, so a newer generic notification
            // replaces the one already shown.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
            builder.setContentIntent(pendingIntent);

            showNotification(0, builder);
        }
    }

    /**
     * Cria uma notificação específica.
     */
    private void createNotification(Notificacao notificacao) {

        if (notificacao != null) {

            final NotificationCompat.Builder builder = createBaseNotification(notificacao.getTitulo(), notificacao.getMsg(), notificacao.getCriticidade());

            //Adicionar bundle contendo a notificação
            Bundle bundle = new Bundle();
            // The extra key is the class simple name, which is the same key NotificationOkAction
            // reads.
            bundle.putSerializable(Notificacao.class.getSimpleName(), notificacao);

            // Tipo 2 ganha a ação de confirmação
            if (notificacao.getTipo() == 2) {
                Intent okIntent = new Intent(this, NotificationOkAction.class);
                okIntent.putExtras(bundle);

                // Using the notification id as request code keeps each notification's
                // PendingIntent separate instead of reusing another one's extras.
                PendingIntent pIntent = PendingIntent.getService(this, notificacao.getIdNotificacao(), okIntent, PendingIntent.FLAG_ONE_SHOT);
                builder.addAction(R.drawable.ic_action_done, getString(android.R.string.ok), pIntent);
            }

            Intent intent = new Intent(this, MainDrawerActivity.class);
            // Opening from the notification starts a fresh task, clearing any existing one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtras(bundle);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, notificacao.getIdNotificacao(), intent, PendingIntent.FLAG_ONE_SHOT);
            builder.setContentIntent(pendingIntent);

            // The same id lets NotificationOkAction cancel exactly this notification.
            showNotification(notificacao.getIdNotificacao(), builder);
        }
    }

    private void showNotification(int notificationId, NotificationCompat.Builder builder) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id already in use replaces that notification.
        notificationManager.notify(notificationId, builder.build());
    }

    private NotificationCompat.Builder createBaseNotification(String titulo, String dsMsg, int criticidade) {

        // This is a resource id that is resolved to a color value at build time; criticidade 2
        // gives orange, 3 gives red, and any other value keeps the primary color.
        int color = R.color.colorPrimary;

        if (criticidade == 2) {
            color = R.color.orange;
        }
        else if (criticidade == 3) {
            color = R.color.red;
        }

        return new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_renvotor)
                .setColor(ContextCompat.getColor(this, color))
                .setContentTitle(titulo)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(dsMsg))
                .setCategory(MSG)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentText(dsMsg);
    }
}
