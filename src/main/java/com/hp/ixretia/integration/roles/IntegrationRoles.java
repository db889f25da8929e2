/*
 * Holds the privilege identifiers used by the integration features, plus one check that fails when
 * the current user lacks one of them. Callers pass one of these constants to checkRole, which asks
 * the current security context and throws a RoleException when the role is absent.
 */
package com.hp.ixretia.integration.roles;

import com.hp.ixretia.security.auth.SecurityContext;
import com.hp.ixretia.security.exceptions.RoleException;
import com.ixretia.platform.integration.IntegrationL10n;

public class IntegrationRoles {
    
    public static final String import_taxonomies = "PrivilegeImportTaxonomies";
    
    public static final String export_taxonomies = "PrivilegeExportTaxonomies";
    
    public static final String view_discovery_pages = "PrivilegeViewDiscoveryPages";
    public static final String run_service_discovery = "PrivilegeRunServiceDiscovery";
    public static final String schedule_service_discovery = "PrivilegeScheduleServiceDiscovery";
    public static final String manage_discovered_data = "PrivilegeManageDiscoveredData";
    public static final String synchronize_discovered_data = "PrivilegeSynchronizeDiscoveredData";
    
    public static final String import_from_uddi = "PrivilegeImportFromUddi";
    public static final String export_to_uddi = "PrivilegeExportToUddi";
    public static final String delete_from_uddi = "PrivilegeDeleteFromUddi";
    public static final String view_synchronization_section = "PrivilegeViewSyncSection";

    public static final String view_performance_section = "PrivilegeViewPerformanceSection";
    public static final String view_quality_section = "PrivilegeViewQualitySection";
    
	public static final String register_in_stm = "PrivilegeRegisterInStm";
    
    /**
     * Returns normally when the user holds the role, so callers place it before the guarded work.
     * The identifier is passed as the message argument, so the localized text can name the missing
     * privilege.
     */
    public static void checkRole(String roleId) throws RoleException {
        if(!SecurityContext.current().isInRole(roleId)) {
            throw new RoleException(new IntegrationL10n("current-user-is-not-in-role", new Object[] { roleId }));
        }
    }


}
