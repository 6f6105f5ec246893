/*
 * Runs one of three setup jobs chosen by kind. Kind 0 creates a single-thread executor that reruns
 * this class with kind 1, and kind 1 writes the profile through ProfileInstaller. Any other kind
 * copies stored app locales to the platform on API 33 and up, then sets
 * LocaleManager.frameworkSyncChecked.
 */
package app.tasks;

import android.content.Context;
import android.os.LocaleList;

import compat.LocaleManager;
import compat.LocaleManagerCompat;

import androidx.core.os.LocaleListCompat;
import androidx.profileinstaller.ProfileInstaller;

import storage.LocaleStorage;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public final class LocaleSetupTask implements Runnable {
    public final Context context;
    public final int kind;

    public LocaleSetupTask(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // With core size 0, at most 1 thread and an unbounded queue, the executor starts one
            // worker for the task. With zero keep-alive that thread ends once idle, and every
            // kind-0 run builds a fresh executor.
            case 0: {
                // Hand the profile write off to a single background thread
                new java.util.concurrent.ThreadPoolExecutor(0, 1, 0L, java.util.concurrent.TimeUnit.MILLISECONDS,
                        new java.util.concurrent.LinkedBlockingQueue<>()).execute(new LocaleSetupTask(this.context, 1));
                return;
            }
            case 1: {
                // 写入 profile
                ProfileInstaller.writeProfile(this.context, new ProfileExecutor(), ProfileWriter.defaultCallback);
                return;
            }
            default: {
                // 同步应用语言偏好，并启用 AppLocalesMetadataHolderService 组件
                if (android.os.Build.VERSION.SDK_INT >= 33) {
                    // API 33+: 检查 AppLocalesMetadataHolderService 组件状态
                    Context ctx = this.context;
                    android.content.ComponentName component = new android.content.ComponentName(ctx,
                            "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    // Only 1 (explicitly enabled) skips the sync; the default state 0 and disabled
                    // 2 both enter it.
                    int state = ctx.getPackageManager().getComponentEnabledSetting(component);
                    if (state != 1) {
                        // 组件未启用：
                        // 获取当前 app locale
                        LocaleListCompat local;
                        // The labeled block fills local from the first live delegate whose context
                        // yields a locale service; break found skips the empty-list fallback.
                        found: {
                            if (android.os.Build.VERSION.SDK_INT >= 33) {
                                Iterator it = LocaleManager.activeDelegates.iterator();
                                while (true) {
                                    Object lm;
                                    if (it.hasNext()) {
                                        // Delegates are held weakly, so cleared references and
                                        // context-less delegates are skipped rather than ending
                                        // the search.
                                        LocaleManager manager = (LocaleManager) ((WeakReference) it.next()).get();
                                        if (manager == null) {
                                            continue;
                                        }
                                        Context mc = manager.context;
                                        if (mc == null) {
                                            continue;
                                        }
                                        lm = mc.getSystemService("locale");
                                    } else {
                                        lm = null;
                                    }
                                    if (lm != null) {
                                        LocaleList lList = LocaleManagerCompat.getApplicationLocales(lm);
                                        local = LocaleListCompat.wrap(lList);
                                        break found;
                                    }
                                    // Reached when delegates ran out or when the first usable
                                    // delegate had no locale service; later delegates are then not
                                    // tried.
                                    break;
                                }
                                local = LocaleListCompat.getEmptyLocaleList();
                            } else {
                                local = LocaleManager.requestedLocales;
                                if (local == null) {
                                    local = LocaleListCompat.getEmptyLocaleList();
                                }
                            }
                        }
                        // Only an empty current list is overwritten, with the LocaleStorage tag
                        // string parsed by LocaleList.forLanguageTags, so locales already set at
                        // system level stay.
                        if (local.isEmpty()) {
                            String localesTag = LocaleStorage.readLocales(ctx);
                            Object lm2 = ctx.getSystemService("locale");
                            if (lm2 != null) {
                                LocaleManagerCompat.setApplicationLocales(lm2, LocaleList.forLanguageTags(localesTag));
                            }
                        }
                        // 修改组件状态为 ENABLED
                        ctx.getPackageManager().setComponentEnabledSetting(component, 1, 1);
                    }
                }
                // Set on every default-kind run, even below API 33 or with the component already
                // enabled, so it marks that the check ran, not that a write happened.
                LocaleManager.frameworkSyncChecked = true;
                return;
            }
        }
    }
}
