/*
 * Operator that takes its first argument as a key, and if the environment's index has an entry for
 * that key, pops the last saved record back into the environment's current record and then removes
 * the key from the index.
 */
package unnamed;

import java.util.ArrayList;

public final class PopTrackerTransition extends Operator {
   public static final PopTrackerTransition INSTANCE = new PopTrackerTransition(0, 1, 1);

   public PopTrackerTransition(int kind, int inputArity, int outputArity) {
      super(kind, inputArity, outputArity);
   }

   @Override
   public final void apply(Frame frame, Scope value, Stack stack, ExecutionState environment, Result result) {
      Key key = (Key)frame.getArgument(0);
      Index index = environment.index;
      if (index != null) {
         Entry entry = (Entry)index.get(key);
         if (entry != null) {
            ArrayList records = environment.records;
            if (records != null) {
               // Restore the most recently pushed record.
               Record record = (Record)records.remove(records.size() - 1);
               // A null record leaves the current record as it was, but the key is still removed.
               if (record != null) {
                  environment.record = record;
               }
            }

            index.remove(key);
         }
      }

   }
}
