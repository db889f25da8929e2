// Stand-in for the platform's ACL store: an owner and a list of entries per artifact uuid.
package com.hp.ixretia.repository;

import com.hp.ixretia.repository.sdm.properties.Uuid;
import com.hp.ixretia.security.acl.PrincipalWithActions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepositoryAcl {
    private final Map<Uuid, String> owners = new HashMap<Uuid, String>();
    private final Map<Uuid, List<PrincipalWithActions>> entries = new HashMap<Uuid, List<PrincipalWithActions>>();

    public synchronized void changeDataOwnership(Uuid uuid, String owner) {
        owners.put(uuid, owner);
    }

    public synchronized String getOwner(Uuid uuid) {
        return owners.get(uuid);
    }

    public synchronized void addAcl(Uuid uuid, List<PrincipalWithActions> principalWithActions) {
        getAcl(uuid).addAll(principalWithActions);
    }

    /**
     * The live list of the artifact's entries.
     */
    public synchronized List<PrincipalWithActions> getAcl(Uuid uuid) {
        List<PrincipalWithActions> acl = entries.get(uuid);
        if (acl == null) {
            acl = new ArrayList<PrincipalWithActions>();
            entries.put(uuid, acl);
        }
        return acl;
    }
}
