/*
 * Checks AccountValidator's login checks: an empty username or null password returns its prompt
 * message, and non-empty values return null, meaning no error.
 */
package com.nd.up91.industry.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AccountValidatorTest {
    @Test
    public void emptyFieldsGiveTheirMessages() {
        assertEquals("请输入帐号", AccountValidator.validLoginUsername(""));
        assertEquals("请输入密码", AccountValidator.validLoginPassword(null));
        assertNull(AccountValidator.validLoginUsername("user1"));
        assertNull(AccountValidator.validLoginPassword("pw"));
    }
}
