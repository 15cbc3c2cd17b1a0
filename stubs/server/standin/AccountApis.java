package standin;

/** APIs of the stand-in server (filled in by its issue). */
class AccountApis {
    static void register(StandInServer server) {
    }
}
