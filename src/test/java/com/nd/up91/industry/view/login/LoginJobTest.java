package com.nd.up91.industry.view.login;

import static org.junit.Assert.assertNotNull;

import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.view.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void loginOpensTheMainScreen() {
        MainActivity main = AppTestSupport.loginAs("zhangsan");
        assertNotNull(main);
        AppTestSupport.printScreen(main);
    }
}
