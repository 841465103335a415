package br.com.pritelin.host;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.androidannotations.api.BackgroundExecutor;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Host glue, run by Robolectric before each test: the AndroidAnnotations background work an earlier
 * test left (a sync on the SYNC_THREAD_TOKEN queue, delayed refreshes) is cancelled and waited for,
 * so that it neither holds the serial queues nor writes into the next test's database.
 */
public class Limpeza implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Field campoTarefas = BackgroundExecutor.class.getDeclaredField("TASKS");
            Field campoId = BackgroundExecutor.Task.class.getDeclaredField("id");
            campoTarefas.setAccessible(true);
            campoId.setAccessible(true);
            List<?> tarefas = (List<?>) campoTarefas.get(null);
            for (int vez = 0; vez < 10; vez++) {
                List<String> ids = new ArrayList<>();
                synchronized (BackgroundExecutor.class) {
                    for (Object tarefa : tarefas) {
                        ids.add((String) campoId.get(tarefa));
                    }
                }
                if (ids.isEmpty()) {
                    break;
                }
                for (String id : ids) {
                    BackgroundExecutor.cancelAll(id == null ? "" : id, true);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ThreadPoolExecutor executor = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        long limite = System.currentTimeMillis() + 30000;
        while (executor.getActiveCount() > 0 && System.currentTimeMillis() < limite) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
