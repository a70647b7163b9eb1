package com.zenvavia.pos.jpos.sam4sconstants;

/**
 * Marker shared by the printer dialogs and the I/O service.
 */
public interface SAM4SConstant {
}
