/*
 * A Runnable that later calls process on its ApiConnection with the index fixed at construction.
 */
package unnamed;

final class IndexedTask implements Runnable {

  final ApiConnection owner;
  final int index;

  IndexedTask(ApiConnection owner, int index) {
    super();
    this.owner = owner;
    this.index = index;
  }

  @Override
  public final void run() {
    this.owner.process(index);
  }
}
