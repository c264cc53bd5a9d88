// Stand-in for Firebase Instance ID (no working service here): a token made once per install
// (a random UUID kept in the app's preferences), handed over as a completed task of the real
// play-services-tasks. The callers pass no context: it is the running process's application.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseInstanceId {
    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId();
    }

    public Task<InstanceIdResult> getInstanceId() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            SharedPreferences prefs = app.getSharedPreferences("instance_id", Context.MODE_PRIVATE);
            synchronized (FirebaseInstanceId.class) {
                if (!prefs.contains("token"))
                    prefs.edit().putString("token", UUID.randomUUID().toString()).commit();
            }
            return Tasks.forResult(new InstanceIdResult(prefs.getString("token", null)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
