/*
 * Supplies one shared Otto bus and keeps its own list of registered objects, so registering an
 * object twice, or unregistering one that is not in the list, is ignored and never reaches Otto.
 */
package com.renmeren.rosebugs.eventbus;

import com.squareup.otto.Bus;

import java.util.ArrayList;

public class BusProvider extends Bus {

    private static final BusProvider BUS = new BusProvider();
    private ArrayList registeredObjects = new ArrayList();

    public static BusProvider getInstance() {
        return BUS;
    }

    public BusProvider() {
    }

    @Override
    public void register(Object object) {
        if(!registeredObjects.contains(object)) {
            registeredObjects.add(object);
            super.register(object);
        }
    }

    @Override
    public void unregister(Object object) {
        if(registeredObjects.contains(object)) {
            registeredObjects.remove(object);
            super.unregister(object);
        }
    }

}
