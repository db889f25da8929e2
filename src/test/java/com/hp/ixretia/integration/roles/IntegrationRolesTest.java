/*
 * Checks that checkRole passes silently for a role held by the current security context and throws
 * a RoleException naming a role it lacks.
 */
package com.hp.ixretia.integration.roles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hp.ixretia.security.SecurityManagerImpl;
import com.hp.ixretia.security.auth.SecurityContext;
import com.hp.ixretia.security.exceptions.RoleException;

import java.util.Arrays;

import org.junit.Test;

public class IntegrationRolesTest {

    @Test
    public void roleCheckPassesForAHeldRoleAndNamesAMissingOne() throws Exception {
        // This class does not extend PlatformTestSupport, so it pushes and pops its own context,
        // which holds only the import role.
        SecurityManagerImpl.instance().pushSecurityContext(
                new SecurityContext("alice", "financeDomain", Arrays.asList(IntegrationRoles.import_from_uddi)));
        try {
            IntegrationRoles.checkRole(IntegrationRoles.import_from_uddi);
            // Export is not held, so this throws, and the message shows the role as
            // PrivilegeExportToUddi.
            IntegrationRoles.checkRole(IntegrationRoles.export_to_uddi);
            fail();
        } catch (RoleException e) {
            assertEquals("The current user does not hold the role PrivilegeExportToUddi.", e.getMessage());
        } finally {
            SecurityManagerImpl.instance().popSecurityContext();
        }
    }
}
