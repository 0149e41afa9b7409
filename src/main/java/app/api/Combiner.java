/*
 * Declares a two-argument combine operation plus an accessor for a nested Link binary function.
 */
package app.api;

import fa.BinaryFunction;

public interface Combiner extends CombinerBase,BinaryFunction{
    Link getLink();
    interface Link extends LinkBase, BinaryFunction {
    }
    Object combine(Object localFirst, Object inputOutput);

}
