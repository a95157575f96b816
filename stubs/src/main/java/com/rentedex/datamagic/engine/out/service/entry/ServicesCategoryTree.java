// Stand-in for the host platform's data magic engine (the form engine's service broker): the category tree that outside services are
// listed under.
package com.rentedex.datamagic.engine.out.service.entry;

public class ServicesCategoryTree {
}
