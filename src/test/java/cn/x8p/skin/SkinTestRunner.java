package cn.x8p.skin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs a test on the other version's app (README): its manifest and resource apk, named in
 * skin/test_config.properties, where the program's tests take com/android/tools/test_config.properties.
 */
public class SkinTestRunner extends RobolectricTestRunner {
	public SkinTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected Properties getBuildSystemApiProperties() {
		Properties p = new Properties();
		try (InputStream in = SkinTestRunner.class.getResourceAsStream("/skin/test_config.properties")) {
			p.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return p;
	}
}
