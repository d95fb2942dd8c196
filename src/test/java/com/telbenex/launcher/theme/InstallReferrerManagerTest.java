/*
 * Drives InstallReferrerManager through a first start against a store whose referrer service is
 * installed and bound in-process, then reads what AppChannelUtils kept. The @Before step installs
 * the store package with that service. firstStart records a referrer on the service, runs init and
 * drains the main looper so the answer is written. The tests show that utm_source becomes the
 * channel, that pid, af_siteid and clickid are joined with '#' into the stored value, and that a
 * second start leaves the channel alone.
 */
package com.telbenex.launcher.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;

import com.google.android.finsky.externalreferrer.GetInstallReferrerService;
import com.telbenex.launcher.cmbase.utils.AppChannelUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerManagerTest {
    private static final String STORE = "com.android.vending";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installTheStore() {
        ComponentName service = new ComponentName(STORE, GetInstallReferrerService.class.getName());
        PackageInfo store = new PackageInfo();
        store.packageName = STORE;
        store.versionCode = 80837300;
        ServiceInfo info = new ServiceInfo();
        info.packageName = STORE;
        info.name = service.getClassName();
        store.services = new ServiceInfo[] {info};
        shadowOf(app.getPackageManager()).installPackage(store);
        // Bind requests for the referrer component receive the real service's binder, so the
        // manager talks to GetInstallReferrerService's own code.
        shadowOf(app).setComponentNameAndServiceForBindService(service,
                Robolectric.setupService(GetInstallReferrerService.class).onBind(null));
    }

    private void firstStart(String referrer) {
        GetInstallReferrerService.recordInstall(referrer, 10, 20);
        InstallReferrerManager.getInstance().init(app);
        // The result is only saved once the main looper has run the work that init posted.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theFirstStartSavesTheReferrersChannelOnce() {
        firstStart("utm_source=partner&pid=media&af_siteid=site&clickid=c1");
        assertEquals("partner", AppChannelUtils.getChannel(app));
        assertEquals("media#site#c1", AppChannelUtils.getStoredValue(app));

        // A later referrer must not overwrite the channel saved on the first start.
        firstStart("utm_source=other");
        assertEquals("partner", AppChannelUtils.getChannel(app));
    }

    @Test
    public void withoutUtmSourceTheChannelIsTheDefaultAndCn2KeepsWhatIsThere() {
        // The key match is case-sensitive, so UTM_SOURCE leaves the default channel. 'x=y' (an
        // extra '=') and 'bad' (no '=') are tolerated. clickid alone gives the stored value c2
        // with no '#' separators.
        firstStart("UTM_SOURCE=x=y&clickid=c2&bad");
        assertEquals("10000000", AppChannelUtils.getChannel(app));
        assertEquals("c2", AppChannelUtils.getStoredValue(app));
    }
}
