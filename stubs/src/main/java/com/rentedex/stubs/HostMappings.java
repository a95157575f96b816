// Stand-in for the host platform's data layer: the mapping files of its one session factory. Those of an outside
// system's own database (the NC platform's ponc5 and ponc6 records, which its own session factory maps over NC's
// database) are left out: their names are those of the EAS records that the host maps.
package com.rentedex.stubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

public final class HostMappings {

    private HostMappings() {
    }

    /** The files of the pattern but those whose path holds one of the outside folders. */
    public static Resource[] of(String pattern, String... outside) throws IOException {
        List<Resource> mappings = new ArrayList<Resource>();
        for (Resource mapping : new PathMatchingResourcePatternResolver().getResources(pattern)) {
            boolean left = false;
            for (String folder : outside) {
                left |= mapping.getURL().toString().contains(folder);
            }
            if (!left) {
                mappings.add(mapping);
            }
        }
        return mappings.toArray(new Resource[0]);
    }
}
