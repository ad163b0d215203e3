/*
 * Handles the OK action of a notification on the IntentService worker thread. It marks the
 * serialized Notificacao as viewed, saves it, and cancels the notification that has the same id.
 * When the app has no database reference, nothing happens and the notification stays.
 */
package br.com.renvotor.gav.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import br.com.renvotor.gav.App;
import br.com.renvotor.gav.entities.Notificacao;

import com.google.firebase.database.DatabaseReference;

import java.util.Calendar;

public class NotificationOkAction extends IntentService {

    public NotificationOkAction() {
        super(NotificationOkAction.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        DatabaseReference databaseRef = App.getInstance().getDatabase();

        if (databaseRef != null) {
            // Reads the extra that GavFirebaseMessageService stored under the class simple name.
            Notificacao notificacao = (Notificacao) intent.getSerializableExtra(Notificacao.class.getSimpleName());

            if (notificacao != null) {
                notificacao.setDtVisualizacao(Calendar.getInstance());
                notificacao.save(databaseRef);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Cancels by the id the notification was posted with, so only that one disappears.
                notificationManager.cancel(notificacao.getIdNotificacao());
            }
        }
    }
}
