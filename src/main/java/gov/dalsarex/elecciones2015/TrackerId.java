/*
 * Keys under which EleccionesApplication.getTracker caches one object each.
 */
package gov.dalsarex.elecciones2015;

public enum TrackerId {
	APP_TRACKER, GLOBAL_TRACKER,

	ECOMMERCE_TRACKER, 
}
