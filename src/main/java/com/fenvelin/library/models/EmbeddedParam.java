package com.fenvelin.library.models;

import java.io.Serializable;

/** Parameters of the embedded ad that PRWebActivity shows in its progress panel. */
public class EmbeddedParam implements Serializable {
	public String app;
	public int days;
	public String eventId;
}
